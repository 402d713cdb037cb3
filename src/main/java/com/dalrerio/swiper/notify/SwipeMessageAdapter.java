/*
 * Feeds a swipe-to-dismiss list of notification messages. Each KMultiMessage becomes a row whose
 * layout is chosen by the text direction of its title. onBindViewHolder then fills the avatar, the
 * app logo, up to BORDER_SHOW_COUNT sub-message lines with a dimmed trailing time, a count badge
 * and a reply marker. onCreateViewHolder gives each SwipeItemLayout its delete labels and margins,
 * and onViewRecycled blanks a row before it is reused. The static helpers format message times
 * relative to today and find the activity behind the call button, whose icon type-1 messages show
 * through BitmapLoader.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvonix.ArrayAdapter;
import com.dorvonix.swipedismiss.SwipeItemLayout;
import com.dorvonix.widget.RecyclerView;
import com.alterel.curlfloat.Commons;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swiper.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SwipeMessageAdapter extends ArrayAdapter<KMultiMessage> {

    /**
     * Number of sub-message TextViews each row holds. Messages with more entries than this show
     * only the first ones and report the rest in the tips text.
     */
    private static final int BORDER_SHOW_COUNT = 10;

    private Context mContext;

    public SwipeMessageAdapter(Context context, List<KMultiMessage> list) {
        super(list);
        mContext = context;
        isSwipe = true;
    }

    public void shake(View view) {
        if (view == null)
            return;
        view.clearAnimation();
        // The view moves right by a twentieth of its width. With CycleInterpolator(1) the offset
        // goes out, back past zero and home once in 300 ms, so a 400 px row swings 20 px each way.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, view.getWidth() / 20, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        translateAnimation.setDuration(300);
        view.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    @Override
    public int getItemViewType(int position) {
        KMultiMessage message = getItem(position);
        String title = message.getTitle();
        // View type 1 selects the right-to-left layout. A title starting with a Hebrew or Arabic
        // letter gives 1, while an empty or null title gives 0.
        return isRTL(title) ? 1 : 0;
    }

    private boolean isRTL(String s) {
        boolean directionality = false;
        if (!TextUtils.isEmpty(s)) {
            // Only the first char is checked, so a title that opens with a digit or a Latin letter
            // counts as left-to-right even if the rest is Arabic.
            switch (Character.getDirectionality(s.charAt(0))) {
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    directionality = true;
                    break;
            }
        }
        return directionality;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.swipe_message_item_rtl, viewGroup, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.swipe_message_item, viewGroup, false);
        }
        // Both swipe sides get the same delete label. The margins are 5 dp top and 15 dp left,
        // converted to pixels.
        String mLeftText = mContext.getResources().getString(R.string.message_notification_delete);
        String mRightText = mContext.getResources().getString(R.string.message_notification_delete);
        int mTopMargin = Commons.dip2px(mContext, 5);
        int mLeftMargin = Commons.dip2px(mContext, 15);
        // Only a SwipeItemLayout root gets the labels; any other root view is used as inflated.
        if (view instanceof SwipeItemLayout) {
            ((SwipeItemLayout) view).initTextAndMargin(mLeftText, mRightText, mTopMargin, mLeftMargin);
        }
        return new MessageHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        recycle(holder);
    }

    /**
     * Blanks a row before reuse: it clears texts, the avatar, background colours and the click
     * listener set in onBindViewHolder.
     */
    private void recycle(RecyclerView.ViewHolder holder) {
        if (holder == null)
            return;
        MessageHolder messageHolder = (MessageHolder) holder;
        messageHolder.itemView.clearAnimation();
        messageHolder.contentView.setBackgroundColor(0);
        messageHolder.count.setText(null);
        messageHolder.author.setText(null);
        messageHolder.avatar.setImageDrawable(null);
        messageHolder.count.setBackgroundColor(0);
        messageHolder.logo.setVisibility(View.INVISIBLE);
        messageHolder.tips.setText(null);
        TextView[] views = messageHolder.subMessage;
        for (TextView textView : views) {
            if (textView == null) {
                continue;
            }
            // Stops at the first hidden line, because onBindViewHolder always shows sub-messages
            // as one run starting at index 0. Null entries are skipped.
            if (textView.getVisibility() != View.VISIBLE) {
                break;
            }
            textView.setText(null);
            textView.setVisibility(View.GONE);
        }
        messageHolder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MessageHolder holder = (MessageHolder) viewHolder;
        // A reused row may still carry a horizontal offset, so the content is put back at zero.
        if (holder.contentView.getTranslationX() != 0) {
            holder.contentView.setTranslationX(0);
        }
        // A position past the end of the list leaves the holder as it is.
        if (position >= getItemCount()) {
            return;
        }
        final KMultiMessage kMessage = getItem(position);
        Bitmap bitmap = kMessage.getBitmap();
        // A recycled bitmap can't be drawn, so it is treated as missing.
        if (null != bitmap && bitmap.isRecycled()) {
            bitmap = null;
        }
        String packageName = kMessage.getPackageName();
        // Without a bitmap, the avatar shows the app icon and the small logo is hidden. With a
        // bitmap, the bitmap becomes the avatar and the app icon moves into the logo.
        if (bitmap == null) {
            holder.logo.setImageDrawable(null);
            holder.logo.setVisibility(View.GONE);
            BitmapLoader.TaskType type;
            // A non-empty package name gives GCM_ICON. An empty or null one falls through to
            // INSTALLED_APK.
            if (!StringUtils.isEmpty(packageName)) {
                type = BitmapLoader.TaskType.GCM_ICON;
            } else if (!StringUtils.isEmpty(packageName) && packageName.startsWith("com.cmcm.locker")) {
                type = BitmapLoader.TaskType.GUIDE_CUSTOM;
            } else {
                type = BitmapLoader.TaskType.INSTALLED_APK;
            }
            // Type-1 messages take their icon from the activity that handles the call button
            // rather than from the package name.
            if (kMessage.getType() == 1) {
                ActivityInfo phoneInfo = getDialPackageInfo(holder.avatar.getContext());
                BitmapLoader.getInstance().loadDrawable(holder.avatar, phoneInfo);
            } else {
                BitmapLoader.getInstance().loadDrawable(holder.avatar, packageName, type);
            }
        } else {
            if (!bitmap.isRecycled()) {
                holder.avatar.setImageBitmap(bitmap);
            }
            if (kMessage.getType() == 1) {
                holder.logo.setVisibility(View.VISIBLE);
                ActivityInfo phoneInfo = getDialPackageInfo(holder.avatar.getContext());
                BitmapLoader.getInstance().loadDrawable(holder.logo, phoneInfo);
            } else if (!TextUtils.isEmpty(packageName)) {
                holder.logo.setVisibility(View.VISIBLE);
                BitmapLoader.getInstance().loadDrawable(holder.logo, packageName, BitmapLoader.TaskType.INSTALLED_APK);
            } else {
                holder.logo.setVisibility(View.GONE);
            }
        }
        int count = 1;
        if (kMessage.isSupportExpand()) {
            count = kMessage.getCount();
            List<IMessage> kSubMessages = kMessage.getList();
            for (int i = 0; i < BORDER_SHOW_COUNT; i++) {
                TextView messageView = holder.subMessage[i];
                if (i < count) {
                    // getList must hold at least min(count, BORDER_SHOW_COUNT) entries, or get(i)
                    // throws.
                    IMessage subMessage = kSubMessages.get(i);
                    String timeFormat = messageTimeFormat(mContext, subMessage.getTime());
                    bingText(messageView, subMessage.getContent(), timeFormat);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-expandable messages use only the first line, and count stays at 1.
            String timeFormat = messageTimeFormat(mContext, kMessage.getTime());
            holder.subMessage[0].setVisibility(View.VISIBLE);
            bingText(holder.subMessage[0], kMessage.getContent(), timeFormat);
            for (int i = 1; i < BORDER_SHOW_COUNT; i++) {
                TextView messageView = holder.subMessage[i];
                messageView.setVisibility(View.GONE);
            }
        }
        // A count of 0 or 1 hides both the badge and the tips.
        if (count <= 1) {
            holder.count.setVisibility(View.GONE);
            holder.tips.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            // Lines past BORDER_SHOW_COUNT aren't shown, so tips reports how many are left: a
            // count of 14 gives 4.
            int extra = count - BORDER_SHOW_COUNT;
            if (extra > 0) {
                holder.tips.setVisibility(View.VISIBLE);
                holder.tips.setText(mContext.getString(R.string.message_slide_left_to_view, extra));
            } else {
                holder.tips.setVisibility(View.GONE);
            }
            String showCount;
            // The badge caps at 99+: a count of 150 shows 99+, while 42 shows 42.
            if (count > 99) {
                showCount = "99+";
            } else {
                showCount = String.valueOf(count);
            }
            holder.count.setText(mContext.getString(R.string.message_count, showCount));
        }
        // Only types 2, 1012 and 1002 show the reply marker.
        if (kMessage.getType() == 2
                || kMessage.getType() == 1012
                || kMessage.getType() == 1002
                ) {
            holder.reply.setVisibility(View.VISIBLE);
        } else {
            holder.reply.setVisibility(View.GONE);
        }
        holder.author.setText(kMessage.getTitle());
        // The listener is replaced on every bind and cleared again in recycle.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shake(view);
            }
        });
    }

    // Puts the time on its own line when it does not fit after the last line of content.
    public void bingText(TextView messageView, String content, String timeFormat) {
        // Empty or null content needs no fit check, so the text is just the time.
        if (TextUtils.isEmpty(content)) {
            Spannable span = formatContent(content, timeFormat, "");
            messageView.setText(span);
        } else {
            // Lays out content, three spaces and the time in the screen width minus 86 dp, then
            // measures the last line. If that line is narrower than the spaces plus the time, only
            // part of them ended up there, so the text is rebuilt with a line break before the
            // time.
            Spannable span = formatContent(content, timeFormat, "   ");
            int dip2px = Commons.dip2px(mContext, 86);
            int widthfrom86 = Commons.getScreenWidth(mContext) - dip2px;
            StaticLayout staticLayout = new StaticLayout(span, messageView.getPaint(), widthfrom86, Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
            int lineCount = staticLayout.getLineCount();
            float mutilayoutLengtn = staticLayout.getPaint().measureText("   " + timeFormat);
            float lastlinewidth = staticLayout.getLineWidth(lineCount - 1);
            if (lastlinewidth < mutilayoutLengtn) {
                messageView.setText(formatContent(content, timeFormat, "\n"));
            } else {
                messageView.setText(span);
            }
        }
    }

    /**
     * Joins content, separator and time, and passes the range from the end of the content to the
     * end of the string to textColorFormat with colour 0x4CFFFFFF. For example, "Hi" + "   " +
     * "10:05" colours chars 2 to 10. Null content becomes empty, so the range then starts at 0.
     */
    private Spannable formatContent(String content, String timeFormat, String s) {
        if (content == null) {
            content = "";
        }
        String str = content + s + timeFormat;
        return Commons.textColorFormat(str, 0x4CFFFFFF, content.length(), str.length());
    }

    /**
     * Looks up every row view once. All lookups go through messenger_font.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView avatar;
        public TextView count;
        public TextView tips;
        public TextView author;
        public ImageView logo;
        public TextView reply;
        public View subView;
        public TextView[] subMessage;

        public MessageHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.messenger_font);
            avatar = (ImageView) contentView.findViewById(R.id.messenger_avatar);
            logo = (ImageView) contentView.findViewById(R.id.messenger_logo);
            author = (TextView) contentView.findViewById(R.id.messenger_author);
            count = (TextView) contentView.findViewById(R.id.messenger_count);
            tips = (TextView) contentView.findViewById(R.id.messenger_tips);
            reply = (TextView) contentView.findViewById(R.id.messenger_replay);
            subView = contentView.findViewById(R.id.messenger_sub_layout);
            subMessage = new TextView[BORDER_SHOW_COUNT];
            int len = subMessage.length;
            for (int i = 0; i < len; i++) {
                // Finds the lines by adding 0 to 9 to the id messenger_sub0, so those ids must be
                // consecutive in the generated R class.
                TextView messageView = (TextView) subView.findViewById(R.id.messenger_sub0 + i);
                subMessage[i] = messageView;
            }
        }
    }

    /**
     * Returns the default activity for an intent. When resolution gives nothing or the system
     * chooser ResolverActivity, it falls back to the first match of queryIntentActivities. It
     * returns null for a null intent, no match or a query that throws.
     */
    public static ActivityInfo getActivityInfo(Context context, Intent launchIntent) {
        if (launchIntent == null) return null;
        ResolveInfo ri;
        PackageManager pm = context.getPackageManager();
        ri = pm.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri != null && !ri.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
            return ri.activityInfo;
        } else {
            boolean mulResolverInfo = false;
            try {
                List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!apps.isEmpty()) {
                    ri = apps.get(0);
                    mulResolverInfo = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mulResolverInfo ? ri.activityInfo : null;
        }
    }

    public static ActivityInfo getDialPackageInfo(Context context) {
        // ACTION_CALL_BUTTON resolves to the activity behind the call button, whose icon type-1
        // rows show.
        Intent launchIntent = new Intent(Intent.ACTION_CALL_BUTTON);
        return getActivityInfo(context, launchIntent);
    }

    /**
     * A message from another calendar day shows month and day as MM-dd. One from today that is
     * less than a minute old shows the "just" string. A time in the future also lands there, since
     * the difference is negative. Anything else shows hours and minutes in the device's style, as
     * 09:05 PM or 21:05.
     */
    public static String messageTimeFormat(Context context, long dataTime) {
        String timp = "";
        Locale locale = Locale.getDefault();
        if (locale != null) {
            if (isAnotherDay(dataTime)) {
                SimpleDateFormat myFmt = new SimpleDateFormat("MM-dd", locale);
                timp = myFmt.format(dataTime);
            } else {
                long currentcondition = System.currentTimeMillis();
                if ((currentcondition - dataTime) < 1000 * 60) {
                    timp = context.getString(R.string.swipe_date_unit_just);
                } else {
                    boolean is24Hour = DateFormat.is24HourFormat(context);
                    String p = "hh:mm aa";
                    if (is24Hour) {
                        p = "HH:mm";
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat(p, locale);
                    timp = sdf.format(dataTime);
                }
            }
        }
        return timp;
    }

    /**
     * Compares year and day-of-year in the default time zone. So 23:59 and 00:01 the next morning
     * count as different days, and so does the same day-of-year in another year.
     */
    public static boolean isAnotherDay(long messageTime) {
        Calendar messenger = Calendar.getInstance();
        messenger.setTime(new Date(messageTime));

        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == messenger.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == messenger.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        return true;
    }
}
