/*
 * Represents one saved contact. A click first reports 1 or 2 to the swipe config manager, then
 * either places a call or opens an SMS composer, depending on isSMS. The icon is the photo at
 * mIconUrl, cropped to a circle at the float-window size; if there is no photo or loading fails, a
 * bitmap is drawn on a background color picked by position, showing the contacts glyph or the
 * first letter of the name. The red dot can only be turned on for SMS contacts, and the displayed
 * name falls back to the phone number.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/** 联系人 */
public class ContactItemController extends ItemController {
    /** 自定义联系人的电话号码 */
    private String mPhoneNumber;
    /** 自定义联系人的头像地址 */
    private String mIconUrl;
    /** 是短信联系人 */
    private boolean isSMS = false;
    /**是否显示红点提示*/
    private boolean mIsShowReddot = false;
    /** 头像背景色下标 */
    private int mColorIndex = -1;
    /** 头像背景色 */
    private static String BACKGROUND_COLOR[] = new String[] {"#FFFF5E51",
            "#FFF5A320", "#FFD052E5", "#FF52A1EE" };

    /**
     * The shared FontImageType instance supplies the typeface, the contacts glyph, the text size
     * and the bitmap dimensions.
     */
    protected FontImageType fontImageType = FontImageType.getInstance();

    @Override
    public boolean needJump() {
        return true;
    }

    @Override
    public boolean needShowRedDot() {
        return mIsShowReddot;
    }

    @Override
    public void setNeedShowRedDot(boolean isShow) {
        // For a call contact the request is ignored, so the flag keeps whatever value it had.
        if (isSMS) {
            mIsShowReddot = isShow;
        }
    }

    @Override
    public void onClick() {
        if (!isSMS) {
            ConfigManagerController.getInstance().getSwipeConfigManager().reportContact(1);
            // ACTION_CALL dials at once without a confirmation screen, and it requires the
            // CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + mPhoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            ConfigManagerController.getInstance().getSwipeConfigManager().reportContact(2);
            // An smsto: URI with ACTION_VIEW opens a message composer addressed to the number.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("smsto:" + mPhoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void loadIcon(ImageView imageView) {
        // Without a URL the photo step is skipped and the generated icon is used.
        if (mIconUrl != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        mContext.getContentResolver(), Uri.parse(mIconUrl));
                // The width and height are converted from dp to pixels before the circular crop.
                bitmap = BitmapUtil.generalCircleBitmap(bitmap,
                        DimenUtils.dp2px(mContext,
                                fontImageType.getFloatWindowBitmapW()),
                        DimenUtils.dp2px(mContext,
                                fontImageType.getFloatWindowBitmapH()));
                imageView.setImageBitmap(bitmap);
                // Returning here skips the fallback; a load exception falls through to the
                // generated icon.
                return;
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        final Bitmap bitmap = generalRandomBitmap();
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap generalRandomBitmap() {

        // The color comes from the list position modulo 4, so position 6 gives index 2. The index
        // is kept for getColorIndex.
        mColorIndex = getPositionId() % BACKGROUND_COLOR.length;
        int mColor = Color.parseColor(BACKGROUND_COLOR[mColorIndex]);
        Bitmap bitmap = null;
        // An empty name gives the contacts glyph. Otherwise the letter comes from getName(), which
        // here returns mName because mName is non-empty.
        if (StringUtils.isEmpty(mName)) {
            bitmap = BitmapUtil.createBitmapDrawableByTypeFaceSafety(mContext,
                    fontImageType.getTypeFaceName(),
                    fontImageType.contacts,
                    Color.parseColor("#ffffff"),
                    mColor,
                    mColor,
                    fontImageType.getFloatWindowTextSize(),
                    fontImageType.getFloatWindowBitmapW(),
                    fontImageType.getFloatWindowBitmapH())
                    .getBitmap();
        }else {
            bitmap = BitmapUtil.createBitmapDrawableWithString(mContext,
                    getFireChar(getName()),
                    Color.parseColor("#ffffff"),
                    mColor,
                    mColor,
                    fontImageType.getFloatWindowTextSize(),
                    fontImageType.getFloatWindowBitmapW(),
                    fontImageType.getFloatWindowBitmapH())
                    .getBitmap();
        }
        return bitmap;
    }

    /** 获得首个字符 */
    private String getFireChar(String name) {
        // Locale.US keeps the uppercase letter independent of the device's default locale. This is
        // reached only after the name check above.
        return name.toUpperCase(Locale.US).substring(0, 1);
    }


    @Override
    public void setLanguage() {
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public boolean isSMS() {
        return isSMS;
    }

    public void setIsSMS(boolean isSMS) {
        this.isSMS = isSMS;
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    public void setColorIndex(int mColorIndex) {
    }

    /**
     * Returns the stored name, which may be null, unlike getName.
     */
    public String getRealName() {
        return mName;
    }

    @Override
    public String getName() {
        // A contact saved without a name is shown by its phone number.
        return mName == null ? mPhoneNumber : mName;
    }
}
