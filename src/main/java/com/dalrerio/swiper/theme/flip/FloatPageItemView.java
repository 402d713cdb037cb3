/*
 * Builds one cell of a floating page grid in code: a name label pinned to the bottom, a square
 * icon above it, and four small badges (contact call/SMS mark, settings gear, red dot, remove
 * button) anchored to the icon's corners through RelativeLayout rules keyed on the icon's id.
 * Sizes are fractions of SwiperService.mWindowWidth when it is positive, with fixed dip sizes
 * otherwise. reload binds an ItemController to the cell, fills the icon and name, and picks which
 * badges show from the controller's subclass, its current type and its edit and red-dot flags. The
 * remove badge swaps the bound controller for an EmptyAppItemController at the same position and
 * reloads the cell.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.Commons;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlitemcontroller.ContactItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.HibernateController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwipeSettingController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.widget.SafeShowView;

public class FloatPageItemView extends RelativeLayout {
    private TextView mName;
    private ImageView mImage;
    /**
     * Controller bound by the most recent reload; it stays null until reload is first called, so
     * getFloatPageItem returns null before that.
     */
    private ItemController mFloatPageItem;
    private View mRightMark;
    private View mSwipeSetting;
    private View mRedDot;
    private View mRemove;

    public FloatPageItemView(Context context) {
        this(context, null);
    }

    public FloatPageItemView(Context context,AttributeSet attrs) {
        super(context, attrs);
        // Six-app mode gets larger text (11sp instead of 10sp) and a larger icon (window width / 7
        // instead of / 9).
        boolean isShowSixAppIcon = FloatAppManager.getInstance().isShowSixAppEnable();
        mName = new TextView(context);
        mName.setTextColor(Color.WHITE);
        mName.setGravity(Gravity.CENTER_HORIZONTAL);
        mName.setId(R.id.fl_item_text);
        mName.setEllipsize(TextUtils.TruncateAt.END);
        mName.setMaxLines(1);
        mName.setPadding(Commons.dip2px(context, 5),Commons.dip2px(context, 5),Commons.dip2px(context, 5),Commons.dip2px(context, 5));
        if(isShowSixAppIcon){
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        }else{
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        }
        // The label spans the full width at the bottom; the icon is then placed ABOVE it by the
        // label's id, which is why the id is set before the icon's rules are added.
        RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        param.addRule(ALIGN_PARENT_BOTTOM);
        addView(mName, param);


        mImage = new SafeShowView(context);
        mImage.setId(R.id.fl_item_image);
        int wh;
        // Example: with a 1080px window, six-app mode gives 1080 / 7 = 154px and the other mode
        // 1080 / 9 = 120px; while the width is 0 or less, 56dp or 40dp are used instead.
        if(SwiperService.mWindowWidth > 0){
            if(isShowSixAppIcon){
                wh = (int)(SwiperService.mWindowWidth / 7f);
            }else{
                wh = (int)(SwiperService.mWindowWidth / 9f);
            }
        }else{
            if(isShowSixAppIcon){
                wh = Commons.dip2px(context, 56);
            }else{
                wh = Commons.dip2px(context, 40);
            }
        }

        // Max width and height equal the square layout size so the image cannot grow past wh.
        mImage.setMaxHeight(wh);
        mImage.setMaxWidth(wh);
        RelativeLayout.LayoutParams param_image = new LayoutParams(wh,wh);
        param_image.addRule(CENTER_HORIZONTAL);
        param_image.addRule(ABOVE,R.id.fl_item_text);
        addView(mImage,param_image);

        mRightMark = new View(context);
        mRightMark.setId(R.id.fl_item_right_mark);
        mRightMark.setBackgroundResource(R.drawable.swipe_contact_call);
        int width = Commons.dip2px(context, 16);
        int height = Commons.dip2px(context, 16);
        RelativeLayout.LayoutParams param_icon = new LayoutParams(width,height);
        // The mark sits on the icon's bottom-right corner, and the negative right margin pushes it
        // past the edge: at density 3, 16dp = 48px and 48 / 3.2 = 15px of overhang.
        param_icon.addRule(RelativeLayout.ALIGN_RIGHT,R.id.fl_item_image);
        param_icon.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.fl_item_image);
        param_icon.rightMargin = -(int)(width/3.2f);
        addView(mRightMark,param_icon);

        mSwipeSetting = new View(context);
        mSwipeSetting.setId(R.id.fl_item_swipe_setting);
        mSwipeSetting.setBackgroundResource(R.drawable.setting_icon);
        int length = Commons.dip2px(context, 16);
        RelativeLayout.LayoutParams param_icon_setting = new LayoutParams(length,length);
        // The gear shares the icon's top-right corner and the same overhang as the contact mark.
        param_icon_setting.addRule(RelativeLayout.ALIGN_RIGHT,R.id.fl_item_image);
        param_icon_setting.addRule(RelativeLayout.ALIGN_TOP,R.id.fl_item_image);
        param_icon_setting.rightMargin = -(int)(width/3.2f);
        addView(mSwipeSetting,param_icon_setting);

        mRedDot = new View(context);
        mRedDot.setId(R.id.fl_item_reddot);
        mRedDot.setBackgroundResource(R.drawable.swipe_widget_icon_notification);
        int reddot;
        // Example: a 480px window gives 480 / 21 = 22px, a 1080px window 1080 / 20 = 54px; the
        // negative top and right margins of size / 3.2 (54 / 3.2 = 16px) lift the dot up and out
        // over the icon's top-right corner.
        if(SwiperService.mWindowWidth > 0){
            if(SwiperService.mWindowWidth <= 480){
                reddot = (int)(SwiperService.mWindowWidth / 21f);
            }else{
                reddot = (int)(SwiperService.mWindowWidth / 20f);
            }
        }else{
            reddot = Commons.dip2px(context, 16);
        }
        RelativeLayout.LayoutParams param_icon_reddot = new LayoutParams(reddot,reddot);
        param_icon_reddot.addRule(RelativeLayout.ALIGN_RIGHT,R.id.fl_item_image);
        param_icon_reddot.addRule(RelativeLayout.ALIGN_TOP,R.id.fl_item_image);
        param_icon_reddot.topMargin = -(int)(reddot/3.2f);
        param_icon_reddot.rightMargin = -(int)(reddot/3.2f);
        addView(mRedDot,param_icon_reddot);

        mRemove = new View(context);
        mRemove.setId(R.id.fl_item_remove);
        mRemove.setBackgroundResource(R.drawable.swipe_remove_icon);
        int remove;
        // Example: a 1080px window gives 1080 / 17 = 63px; the margins of -63 / 5 = -12px (top)
        // and -63 / 3.2 = -19px (left) place it over the icon's top-left corner.
        if(SwiperService.mWindowWidth > 0){
            remove = (int)(SwiperService.mWindowWidth / 17f);
        }else{
            remove = Commons.dip2px(context, 23);
        }
        RelativeLayout.LayoutParams param_icon_remove = new LayoutParams(remove,remove);
        param_icon_remove.addRule(RelativeLayout.ALIGN_LEFT,R.id.fl_item_image);
        param_icon_remove.addRule(RelativeLayout.ALIGN_TOP,R.id.fl_item_image);
        param_icon_remove.topMargin = -(int)(remove/5f);
        param_icon_remove.leftMargin = -(int)(remove/3.2f);
        addView(mRemove,param_icon_remove);
    }

    /**
     * item must be non-null, as it is dereferenced at once.
     */
    public void reload(ItemController item){
        mFloatPageItem = item;
        mFloatPageItem.loadIcon(mImage);
        mName.setText(mFloatPageItem.getName());

        // Type 1 switch controllers supply their own label color; every other item is reset to
        // white, so a color left by an earlier reload does not carry over.
        if(item.getCurrentType() == 1 && item instanceof SwitchItemController)
            mName.setTextColor(((SwitchItemController)item).getTextIntegerColor());
        else if(mName.getCurrentTextColor() != Color.WHITE)
            mName.setTextColor(Color.WHITE);
        if (item instanceof ContactItemController) {
            ContactItemController contactItem = (ContactItemController)item;
            if(contactItem.isSMS()){
                mRightMark.setBackgroundResource(R.drawable.swipe_contact_sms);
            }else{
                mRightMark.setBackgroundResource(R.drawable.swipe_contact_call);
            }
            mRightMark.setVisibility(View.VISIBLE);
        }else{
            mRightMark.setVisibility(View.GONE);
        }
        if(mFloatPageItem.getCurrentType() == 1 && mFloatPageItem instanceof SwipeSettingController){
            mSwipeSetting.setVisibility(View.VISIBLE);
        }else{
            mSwipeSetting.setVisibility(View.GONE);
        }
        // In moon hibernate mode the dot shows the "new" drawable when needShowNewIcon is false
        // (and records through FlowConfigManager that it was shown), otherwise the plain
        // notification drawable; the mode flag is then cleared on the controller, so a later
        // reload takes the second branch. Items from the swipe guide hide the dot in either case.
        if(mFloatPageItem.getCurrentType() == 1 && mFloatPageItem instanceof HibernateController){
            if(mFloatPageItem.isMoonHibernateMode()){
                if(!mFloatPageItem.needShowNewIcon()){
                    mRedDot.setBackgroundResource(R.drawable.swipe_1_tap_hibernate_guide_new);
                    mRedDot.setVisibility(View.VISIBLE);
                    FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setSwipeShowHibernateNewIcon(true);
                }else{
                    mRedDot.setBackgroundResource(R.drawable.swipe_widget_icon_notification);
                    mRedDot.setVisibility(View.VISIBLE);
                }
                mFloatPageItem.setIsMoonHibernateMode(false);
            }else{
                if(!mFloatPageItem.needShowNewIcon()){
                    mRedDot.setBackgroundResource(R.drawable.swipe_1_tap_hibernate_guide_new);
                    mRedDot.setVisibility(View.VISIBLE);
                }else{
                    mRedDot.setVisibility(View.GONE);
                }
            }
            if(mFloatPageItem.isFromSwipeGuide()){
                mRedDot.setVisibility(View.GONE);
            }
        }else{
            // Other items show the dot only when the controller asks for it and edit mode is off;
            // QR code controllers use the "new" drawable instead of the notification one.
            if((mFloatPageItem.needShowRedDot() && !item.isEditMode())){
                mRedDot.setBackgroundResource((mFloatPageItem instanceof QrcodeController) ?R.drawable.swipe_1_tap_hibernate_guide_new:R.drawable.swipe_widget_icon_notification);
                mRedDot.setVisibility(View.VISIBLE);
            }else{
                mRedDot.setVisibility(View.GONE);
            }
        }
        // In edit mode only non-empty cells get a remove badge, so an emptied cell cannot be
        // removed again.
        mRemove.setVisibility((item.isEditMode() && !isEmptyController()) ? View.VISIBLE : View.GONE);
        // A new listener is set on each reload; it reads mFloatPageItem when clicked, not the item
        // passed to this call.
        mRemove.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reporting happens before the item is replaced, so the type and package name
                // logged belong to the removed item.
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(1);
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(
                        mFloatPageItem.getCurrentType(), 1,
                        mFloatPageItem.getPackageName());
                // Type 1 items are also removed from ToolsManager's controller list; for other
                // types only this cell changes.
                if (mFloatPageItem.getCurrentType() == 1)
                    ToolsManager.getInstance(getContext()).getToolsContronllers().remove(getFloatPageItem());
                // The empty controller keeps the position id and type, and the reload that follows
                // hides the remove badge because isEmptyController is now true.
                mFloatPageItem = getEmptyApp(getFloatPageItem().getPositionId());
                reload(getFloatPageItem());
            }

        });
    }

    private boolean isEmptyController(){
        return getFloatPageItem() instanceof EmptyAppItemController;
    }

    private ItemController getEmptyApp(int positionId){
        return new EmptyAppItemController(positionId, mFloatPageItem.getCurrentType());
    }

    public ItemController getFloatPageItem(){
        return mFloatPageItem;
    }

    public String getText(){
        return mName.getText().toString();
    }

    public ImageView getImageView(){
        return mImage;
    }
}
