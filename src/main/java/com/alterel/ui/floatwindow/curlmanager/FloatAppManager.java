/*
 * Keeps two icon lists for a floating window and saves them between runs. The recent list is built
 * from saved state, running or recent tasks, notifications and contacts. The favourite list is
 * built from loader-supplied top apps, a fixed per-region favourite set and installed packages, or
 * else from a user-edited "package,position;" string. A single instance comes from getInstance,
 * and init must run before the list methods: it sets the size caps, picks the favourite set,
 * builds the favourite list and then fills the recent list from it. The methods that insert or
 * remove recent items renumber positions by index, write the list as JSON on a background thread
 * and append an all-apps entry at the end.
 */
package com.alterel.ui.floatwindow.curlmanager;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeDataManager;
import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.info.InfoManager;
import com.alterel.ui.app.task.CMTopAppLoader;
import com.alterel.ui.floatwindow.curlitemcontroller.AllAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ContactItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.NotifyAppItemController;
import com.cm.base.util.concurrent.BackgroundThread;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;
import com.dalrerio.swiper.widget.SafeShowView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属于Manager,维护FloatWnd上应用图标序列,应用启用频率统计
 * 
 * 
 */
public class FloatAppManager {
	/**
	 * Package names that isSoclalApp matches exactly; nothing else in this class reads the array.
	 */
	private static final String[] SOCIAL_PKGS = new String[] {"am.sunrise.android.calendar", "ch.threema.app", "co.vine.android", "com.android.calendar", "com.android.contacts", "com.android.dialer",
        "com.android.email", "com.android.htccontacts", "com.android.htcdialer", "com.android.incallui", "com.android.phone", "com.android.server.telecom", "com.android.vending", "com.anod.calendar", "com.anydo.cal",
        "com.app.muae", "com.askfm", "com.asus.asusincallui", "com.asus.contacts", "com.asus.email", "com.aws.android", "com.aws.android.elite", "com.azarlive.android", "com.badoo.mobile", "com.baidu.tieba", "com.bbm", "com.beetalk",
        "com.browan.freeppmobile.android", "com.bsb.hike", "com.byagowi.persiancalendar", "com.cfinc.calendar", "com.cfinc.coletto", "com.chaatz", "com.chatous.chatous", "com.contapps.android", "com.digibites.calendar",
        "com.enflick.android.TextNow", "com.facebook.katana", "com.facebook.orca", "com.fsck.k9", "com.fsp.android.friendlocator", "com.futurebits.instamessage.free", "com.gau.go.launcherex.gowidget.calendarwidget",
        "com.gogii.textplus", "com.google.android.apps.googlevoice", "com.google.android.apps.hangoutsdialer", "com.google.android.apps.plus", "com.google.android.calendar", "com.google.android.dialer", "com.google.android.talk",
        "com.google.android.youtube", "com.groupme.android", "com.hellotext.hello", "com.htc.calendar", "com.htc.contacts", "com.icq.mobile.client", "com.igg.android.im", "com.immomo.momo", "com.imo.android.imoim",
        "com.imo.android.imoimbeta", "com.instagram.android", "com.ipart.android", "com.itbenefit.android.calendar", "com.josegd.monthcalwidget", "com.kakao.talk", "com.kfactormedia.mycalendarmobile", "com.lenovo.ideafriend",
        "com.linkedin.android", "com.loudtalks", "com.machipopo.machi2", "com.macropinch.swan", "com.modoohut.dialer", "com.monkeyinferno.bebo", "com.myyearbook.m", "com.nhn.android.band", "com.nimbuzz", "com.oovoo", "com.path.paperboy",
        "com.perm.kate_new_2", "com.pinger.ppa", "com.pinger.textfree", "com.pinterest", "com.popularapp.periodcalendar", "com.quoord.tapatalkpro.activity", "com.qzone", "com.rebelvox.voxer", "com.sec.chaton", "com.securesoltuion.app.blocksmscall",
        "com.sgiggle.production", "com.sina.weibo", "com.skout.android", "com.skt.prod.dialer", "com.skype.polaris", "com.skype.raider", "com.skype.rover", "com.snapchat.android", "com.sonyericsson.android.socialphonebook", "com.talkatone.android",
        "com.talkray.client", "com.telcentris.voxox", "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.mobileqqi", "com.textmeinc.textme", "com.textra", "com.timleg.egoTimerLight", "com.truecaller.phoneapp", "com.tumblr",
        "com.twitter.android", "com.unearby.sayhi", "com.viber.voip", "com.vkontakte.android", "com.welove520.welove", "com.whatsapp", "com.yahoo.mobile.client.android.im", "com.yahoo.mobile.client.android.mail", "com.yulong.android.contacts.dial",
        "com.zemdialer", "com.zing.zalo", "de.gmx.mobile.android.mail", "flipboard.app", "gogolook.callgogolook2", "io.avocado.android", "jp.co.johospace.jorte", "jp.naver.line.android", "kik.android", "kr.co.tictocplus",
        "lifeisbetteron.com", "me.dingtone.app.im", "me.zing.vn", "mong.moptt", "net.daum.android.solcalendar", "net.lovoo.android", "netgenius.bizcal", "org.telegram.messenger", "org.telegram.messenger.erick" , 
        "org.withouthat.acalendar" , "ru.mail" , "ru.mail.my" , "ru.mamba.client" , "ru.ok.android" ,"sg.bigo" , "younow.live" , "com.sonyericsson.conversations" , "com.jaumo" , "kr.co.vcnc.android.couple" , 
        "com.nike.plusgps" , "com.myfitnesspal.android" , "com.babycenter.pregnancytracker" , "com.waplog.social" , 
        "com.google.android.gm" , "com.outlook.Z7" , "ru.mail.mailapp" , "com.dietcoacher.sos" , "com.gowiper.android" , "mobisocial.omlet" , "com.weheartit" , 
        "com.tinymission.dailyworkoutsfree" , "com.pof.android" , "com.taggedapp" , "com.minus.android" ,
        "com.my.mail" , "com.mailboxapp" ,  "com.microsoft.office.outlook" , "com.cloudmagic.mail" , "com.mail.emails" , "com.mail.mobile.android.mail","com.aol.mobile.aolapp" , 
        "org.kman.AquaMail" , "com.google.android.apps.inbox" , "com.clearhub.wl" , "com.nhn.android.mail" , "net.daum.android.mail" , "com.yahoo.mobile.client.android.mail.att" , 
        "ru.yandex.mail" , "com.dailymail.online" , "com.sonyericsson.extras.liveware.extension.mail" , 
        "de.web.mobile.android.mail" , "com.rediff.mail.and" , "ru.mail.cloud" , "com.sfr.android.sfrmail" , "ru.mail.mailnews" , "ru.mail.love" , "com.wsl.noom" , "com.northpark.drinkwater","com.caynax.a6w" ,
        "com.zoosk.zoosk" , "com.waze" , "com.okcupid.okcupid" , "com.foursquare.robin" , "com.chatous.pointblank" , "com.popularapp.sevenmins" , "com.mapmyrun.android2" , "com.skimble.workouts" , "com.northpark.pushups" , 
        "com.ebay.mobile" , "com.amazon.mShop.android.shopping" , "com.contextlogic.wish" , "com.walmart.android" , "com.whaleshark.retailmenot" , "com.groupon" ,   
        "com.hm" , "com.target.ui" , "com.amazon.ember.android" , "com.wallapop" , "com.contextlogic.geek" , "com.duowan.mobile" ,
        "com.renren.mobile.android"
        
        };
	/**
	 * Package names that isSms matches exactly.
	 */
	private static final String[] SMS_PKGS = new String[] {"com.android.mms", "com.asus.message", "com.att.android.mobile.attmessages", "com.handcent.nextsms", "com.htc.mms", "com.htc.sense.mms", "com.jb.gosms", "com.jb.zerosms",
        "com.motorola.messaging", "com.p1.chompsms", "com.pantech.app.mms", "com.smitten.slidingmms", "com.verizon.messaging.vzmsgs" , "com.google.android.apps.messaging"};
    
	/**
	 * Favourite set used when the swipe config reports the CN version; initFavouriteApps assigns
	 * this same set object to mFavouriteApps, so it is shared, not copied.
	 */
	private static HashSet<String> mFavouriteAppsForCn = new HashSet<String>();
	/**
	 * Favourite set used in every other case; filled once by the static initializer below.
	 */
	private static HashSet<String> mFavouriteAppsForGP;
	// 动态获取
	HashSet<String> mFavouriteApps = new HashSet<String>(); // 动态获得选取图标优先级的Pkg Name
	/**
	 * Top-app package names in loader order, replaced wholesale by the mOnGetFrequenceApps
	 * callback. addTopsApp places them first in the favourite list, and the favourite and general
	 * passes skip them. Written under this object's monitor in the callback and read inside
	 * synchronized methods.
	 */
	private ArrayList<String> mTopApps = new ArrayList<String>();
	/**
	 * Icons on the recent page; after any insertion helper returns, the last element is the
	 * all-apps entry and every position equals its index.
	 */
	private ArrayList<ItemController> mRecentList = new ArrayList<ItemController>();
	/**
	 * Favourite list, null until getUserPkgInfoList builds it and again after destroy; while
	 * non-null it is never rebuilt, only padded and renumbered.
	 */
	private ArrayList<ItemController> mApplicationList = null;
	/**
	 * Cap on recent items, not counting the all-apps entry; mutable and reset by
	 * initSwipeAppCount, and jsonToList reads only keys below it.
	 */
	public static int MAX_RECENT_TASKS = 9;
	/**
	 * Cap on favourite items, also changed by initSwipeAppCount and used as the search bound in
	 * getFirstUnUsePosition.
	 */
	public static int MAX_FAVRIOUT_TASKS = 10;

	static {

		// *********** ADD favorite packageName to HashSet which we need open it first.
		// ********
		// start chinese version
		// Social
		mFavouriteAppsForCn.add("com.tencent.mobileqq");
		mFavouriteAppsForCn.add("com.tencent.mm");
		mFavouriteAppsForCn.add("com.sina.weibo");
		mFavouriteAppsForCn.add("com.twitter.android");
		mFavouriteAppsForCn.add("com.tencent.mobileqqi");
		mFavouriteAppsForCn.add("com.tencent.hd.qq");
		mFavouriteAppsForCn.add("com.tencent.qqlite");
		mFavouriteAppsForCn.add("com.sina.weibotab");
		// 生活
		mFavouriteAppsForCn.add("com.baidu.BaiduMap");
		mFavouriteAppsForCn.add("com.autonavi.minimap");
		mFavouriteAppsForCn.add("com.taobao.taobao");
		mFavouriteAppsForCn.add("com.taobao.apad");
		mFavouriteAppsForCn.add("com.eg.android.AlipayGphone");
		// 影音阅读
		mFavouriteAppsForCn.add("com.tencent.news");
		mFavouriteAppsForCn.add("com.youku.phone");
		mFavouriteAppsForCn.add("com.tencent.qqlive");
		// 工具
		mFavouriteAppsForCn.add("com.ksmobile.cb");
		// 浏览器
		mFavouriteAppsForCn.add("com.tencent.mtt");
		mFavouriteAppsForCn.add("com.UCMobile.intl");
		mFavouriteAppsForCn.add("com.uc.browser.en");
		mFavouriteAppsForCn.add("com.UCMobile");
		mFavouriteAppsForCn.add("com.uc.browser.hd");
		mFavouriteAppsForCn.add("com.android.chrome");
		mFavouriteAppsForCn.add("com.chrome.deviceextras.samsung");
		mFavouriteAppsForCn.add("com.chrome.beta");

		// start google play version
		mFavouriteAppsForGP = new HashSet<String>();
		// 会
		mFavouriteAppsForGP.add("com.facebook.orca");
		// 社
		mFavouriteAppsForGP.add("com.facebook.katana");
		// 交
		mFavouriteAppsForGP.add("com.whatsapp");
		// 推
		mFavouriteAppsForGP.add("com.twitter.android");
		// 图
		mFavouriteAppsForGP.add("com.instagram.android");
		// 视
		mFavouriteAppsForGP.add("com.skype.raider");
		// 线
		mFavouriteAppsForGP.add("jp.naver.line.android");
		// 韩国 趋势
		mFavouriteAppsForGP.add("com.kakao.talk");
		// YouTube Pkg Name
		mFavouriteAppsForGP.add("com.google.android.youtube"); // youtube
		mFavouriteAppsForGP.add("com.google.android.youtube.tv");
		mFavouriteAppsForGP.add("com.google.android.youtube.googletv");
		mFavouriteAppsForGP.add("com.google.android.apps.youtube.kids");

		// gmail popular item for gpversion
		mFavouriteAppsForGP.add("com.google.android.gm");

		mFavouriteAppsForGP.add("com.snapchat.android");
	}

	/**
	 * Created lazily by getInstance.
	 */
	private static FloatAppManager mInstance = null;
	private IFloatAppChangeObserver mObserver; // 更新Recent 列表
	private boolean mShowSixAppEnable; // 显示6个图标
	private Handler mUiHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	/**
	 * Set in init from the stored edited-favourites string and by saveEditedFavouriteApps; while
	 * true, refreshTop does nothing and the favourite list comes from the stored string.
	 */
	private boolean mIsFavouriteAppEdited = false; // true表示 当前收藏应用是否被编辑过的
	/**
	 * Makes init a no-op after its first run until destroy clears it.
	 */
	private boolean mInited = false; // 保证只初始化一次
	/**
	 * Stays null when the application context was null at construction; createAppByPackageName
	 * depends on it.
	 */
	PackageManager mPackageManager;

	/**
	 * Drops the observer and the cached favourite list and clears the init flag, so the next init
	 * rebuilds both lists; the recent list object is kept until initRecentPkg replaces it.
	 */
	public void destroy() {
		setObserver(null);
		mInited = false;
		mApplicationList = null;
	}

	/**
	 * Callback for the top-app loader; pkgs is a ";"-separated list of package names.
	 */
	public static interface OnGetFrequenceApps {
		public void onGetApps(String pkgs);
	}

	/**
	 * Receives the live recent list, not a copy; every call in this class passes false as the
	 * second argument.
	 */
	public static interface IFloatAppChangeObserver {
		public void onRecentPageChanged(ArrayList<ItemController> recentList, boolean bForceOOPlaceholderView);
	}

	/**
	 * 从Application列表中移除指定包名的item
	 * 
	 * @param packageName
	 */

	public void removeFavouriteApp(String packageName) {
		// Null or empty names and an unbuilt list are ignored; only the first item whose package
		// equals the name is removed.
		if (!TextUtils.isEmpty(packageName) && mApplicationList != null) {
			if (mApplicationList.isEmpty()) {
				return;
			}
			for (ItemController item : mApplicationList) {
				if (packageName.equals(item.getPackageName())) {
					mApplicationList.remove(item);
					// Leaving the for-each right after the removal stops its iterator before it
					// would throw ConcurrentModificationException on the next step.
					break;
				}
			}
		}
	}

	/**
	 * 将用户主动编辑过的工具图标列表信息保存到本地
	 * 
	 * @param shoot
	 *            形式如下：
	 *            com.dalrerio.browser,0;com.dalrerio.performance,1;com.dalrerio.contact
	 *            ,2;com.dalrerio.contact,3;com.dalrerio.contact,4;com.dalrerio.contact,5;
	 */
	public void saveEditedFavouriteApps(String shoot) {
		// A null snapshot changes nothing; any other value, even empty, marks favourites as
		// edited, which stops top-app requests in refreshTop. getUserPkgInfoList reads the stored
		// string back only while mApplicationList is null.
		if (shoot != null) {
			mIsFavouriteAppEdited = true;
			FlowConfigManager.getInstance(mContext).setFavouriteEditedApps(shoot);
		}
	}

	/**
	 * 根据当前列表得到请求类型的数据
	 * 
	 * @param list
	 * @param isSetData
	 * @return 返回快照
	 */
	public String getCurrentAppsShoot(ArrayList<ItemController> list, boolean isSetData) {
		// Null input returns null and leaves mApplicationList untouched.
		if (list == null) {
			return null;
		}

		// Sorts the caller's list in place by ascending position, so the snapshot and the rebuilt
		// list follow on-screen order.
		Collections.sort(list, new PositionComparator());
		if (isSetData) {
			// Rebuilding requires mApplicationList to be non-null. Placeholders are dropped, and
			// one placeholder at position 0 is re-added when nothing real remains.
			mApplicationList.clear();
			for (ItemController item : list) {
				if (item instanceof EmptyAppItemController) {
					continue;
				}
				mApplicationList.add(item);
			}

			if (mApplicationList.isEmpty()) {
				mApplicationList.add(new EmptyAppItemController(0, 2));
			}
		}

		StringBuilder sb = new StringBuilder();

		// Each real item becomes "package,position", joined by ";". Example: b at position 2 and a
		// at position 0 sort to a then b and give "a,0;b,2". Placeholders and items with an empty
		// package add no pair.
		for (int i = 0; i < list.size(); i++) {
			ItemController item = list.get(i);
			if (item instanceof EmptyAppItemController) {
				continue;
			}
			if (!TextUtils.isEmpty(item.getPackageName())) {
				sb.append(item.getPackageName() + "," + item.getPositionId());
			}
			// The separator follows the index, not whether a pair was written, so a skipped item
			// can leave an empty segment; getUserPkgInfoList skips empty segments when parsing.
			if (i != list.size() - 1) {
				sb.append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the context through CurlApplication; when it is null, mPackageManager stays null. The
	 * constructor is private, so instances come only from getInstance.
	 */
	private FloatAppManager() {
		mContext = CurlApplication.getInstance().getAppContext();
		if (mContext != null) {
			mPackageManager = CurlApplication.getInstance().getAppContext().getPackageManager();
		}
	}

	/**
	 * Order matters: the caps are set first so every later list respects them, the favourite set
	 * is chosen before the favourite list is built, and that list is built before initRecentPkg
	 * tops up the recent list from it.
	 */
	public synchronized void init(int theme) {
		if (!mInited) {
			initSwipeAppCount(theme);
			String shoot = FlowConfigManager.getInstance(mContext).getFavouriteEditedApps();
			// ":default" is the stored value for never edited; any other value, null included,
			// counts as edited.
			mIsFavouriteAppEdited = ":default".equals(shoot) ? false : true;
			mInited = true;
			initFavouriteApps();
			getUserPkgInfoList();
			initRecentPkg();
			// getUserPkgInfoList has usually already called refreshTop, so the one-minute throttle
			// normally skips this call; it runs when getUserPkgInfoList returned early.
			refreshTop();
		}
	}

	private void initSwipeAppCount(int theme) {
	    // Only the four listed theme values change the caps: the first pair gives 9 recent and 10
	    // favourite, the second pair 8 and 9. Any other value keeps the current caps, which start
	    // at 9 and 10.
	    switch(theme){
	    case 10101001:
	    case 10204001:
	        MAX_RECENT_TASKS = 9;
	        MAX_FAVRIOUT_TASKS = 10;
	        break;
	    case 20303001:
	    case 20404001:
	        MAX_RECENT_TASKS = 8;
	        MAX_FAVRIOUT_TASKS = 9;
	        break;
	    default:
	        break;
	    }
	}

	/**
	 * 是否支持显示六个图标
	 * 
	 * @return
	 */
	public boolean isShowSixAppEnable() {
		return mShowSixAppEnable;
	}

	public PackageManager getPackageManager() {
		return mPackageManager;
	}

	public static class PositionComparator implements Comparator<ItemController> {

		@Override
		public int compare(ItemController lhs, ItemController rhs) {
			// Orders by ascending getPositionId; equal positions compare as 0, so Collections.sort
			// keeps their relative order.
			return (rhs.getPositionId() > lhs.getPositionId()) ? -1 : ((rhs.getPositionId() < lhs.getPositionId()) ? 1 : 0);
		}
	}

	private void initFavouriteApps() {
		// Assigns the shared static set, so mFavouriteApps and the chosen constant are the same
		// object.
		if (ConfigManagerController.getInstance().getSwipeConfigManager().isCNVersion()) {
			mFavouriteApps = mFavouriteAppsForCn;
		} else {
			mFavouriteApps = mFavouriteAppsForGP;
		}
	}

	/**
	 * Time in milliseconds of the last top-app request; the initial 0 lets the first call through.
	 */
	long mLastFreshTop = 0;

	/**
	 * 更新启动频率
	 * 
	 */
	private void refreshTop() {
		// Edited favourites never use top apps, so no request is made.
		if (isFavourtedAppEdited()) {
			return;
		}

		// Frequent apps are loaded only when running inside the package prefix
		// "com.alterel.mguard".
		if (!mContext.getPackageName().startsWith("com.alterel.mguard")) {
			return;
		}

		// 每分钟最多更新一次
		if (System.currentTimeMillis() - mLastFreshTop > 60000) {
			mLastFreshTop = System.currentTimeMillis();
			// Requests at most MAX_FAVRIOUT_TASKS packages; the result arrives through
			// mOnGetFrequenceApps.
			CMTopAppLoader.getInstance().loadFromCM(MAX_FAVRIOUT_TASKS, mOnGetFrequenceApps);
		}
	}

	/**
	 * cm topApp更新回调
	 */
	private OnGetFrequenceApps mOnGetFrequenceApps = new OnGetFrequenceApps() {
		@Override
		public void onGetApps(String pkgs) {
			// Locks the manager so replacing mTopApps cannot interleave with synchronized readers
			// such as addTopsApp and getUserPkgInfoList. A null or empty result keeps the previous
			// list. A result that arrives after the favourite list is built has no effect until
			// that list is rebuilt.
			synchronized (FloatAppManager.this) {
				if (!TextUtils.isEmpty(pkgs)) {
					mTopApps.clear();
					for (String pkg : pkgs.split(";")) {
						mTopApps.add(pkg);
					}
				}
			}
		}
	};

	/**
	 * 设置观察者
	 * 
	 * @param observer
	 */
	public void setObserver(IFloatAppChangeObserver observer) {
		// Passing null, as destroy does, stops all notifications.
		mObserver = observer;
	}

	/**
	 * 将联系人加到recent列表
	 * 
	 * @param itemController
	 * @return
	 */
	public synchronized ArrayList<ItemController> addContactToRecent(ContactItemController itemController) {
		// Filled after the insertion, to apply the five-contact cap.
		ArrayList<ContactItemController> contactItemControllers = new ArrayList<ContactItemController>();
		for (ItemController item : mRecentList) {
			if (!(item instanceof ContactItemController)) {
				continue;
			}
			ContactItemController contactItem = (ContactItemController) item;
			// Contacts match only when both the number and the SMS flag are equal, so a call entry
			// and an SMS entry for the same number coexist.
			if (contactItem.getPhoneNumber().equals(itemController.getPhoneNumber()) && contactItem.isSMS() == itemController.isSMS()) {
				// When the incoming entry has no red dot and the existing one has, only the dot is
				// cleared; order, positions and the saved file are left as they are.
				if (itemController.needShowRedDot() == false && contactItem.needShowRedDot() == true) {
					// 不增加列表，只清除红点
					contactItem.setNeedShowRedDot(false);
					return mRecentList;
				}
				// 将原来的删除，再加到最前面去
				mRecentList.remove(contactItem);
				// Breaking right after the removal leaves the for-each before its iterator sees
				// the change.
				break;
			}
		}

		// When ComponentUtils.isChriMas() is true and isUserCarmeraAtRecent is false, the contact
		// goes to index 1 and whatever is at index 0 stays first; otherwise it goes to the front.
		if (ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()) {
			mRecentList.add(1, itemController);
		} else {
			mRecentList.add(0, itemController);
		}

		for (ItemController item : mRecentList) {
			if (item instanceof ContactItemController) {
				ContactItemController it = (ContactItemController) item;
				contactItemControllers.add(it);
			}
		}

		// remove more than 5 contacts if necessary
		for (int i = contactItemControllers.size(); i > 5; i--) {
			// Removes contacts beyond the fifth, starting with the last in list order. Example:
			// with seven contacts the seventh and then the sixth are removed, so the five nearest
			// the front stay.
			mRecentList.remove(contactItemControllers.get(i - 1));
		}

		// Trims from the end down to MAX_RECENT_TASKS. Example with cap 9: nine apps plus the
		// all-apps entry plus the new contact gives 11, trimmed to 9, which drops the all-apps
		// entry and the last app; addAllAppItem then appends a fresh all-apps entry.
		for (int i = mRecentList.size(); i > MAX_RECENT_TASKS; i--) {
			mRecentList.remove(i - 1);
		}

		for (int i = 0; i < mRecentList.size(); i++) {
			mRecentList.get(i).setPositionId(i);
		}
		// The list is saved before addAllAppItem runs.
		saveRecentAppListToFile(mRecentList);
		addAllAppItem();
		return mRecentList;
	}

	/**
	 * 添加单个App到recent列表
	 * 
	 * @param itemController
	 * @return
	 */
	public synchronized ArrayList<ItemController> addAppToRecentAppList(ItemController itemController) {

		if (mRecentList == null) {
			mRecentList = new ArrayList<ItemController>();
		}
		// Packages rejected by AppFiltHelper.isShowable leave the list unchanged, and nothing is
		// saved.
		if (!AppFiltHelper.getInstance(mContext).isShowable(itemController.getPackageName())) {
			return mRecentList;
		}
		List<String> packageNames = new ArrayList<String>();
		List<String> appNames = new ArrayList<String>();
		for (ItemController item : mRecentList) {
			packageNames.add(item.getPackageName());
			appNames.add(item.getName());
		}

		// An item counts as new only when neither its package nor its name is already in the list.
		if (!packageNames.contains(itemController.getPackageName()) && !appNames.contains(itemController.getName())) {
			if (mRecentList.size() < MAX_RECENT_TASKS) {
				mRecentList.add(0, itemController);
			} else if ((mRecentList.size() >= MAX_RECENT_TASKS)) {
				mRecentList.remove(MAX_RECENT_TASKS - 1);
				mRecentList.add(0, itemController);
			}
			for (int i = 0; i < mRecentList.size(); i++) {
				mRecentList.get(i).setPositionId(i);
			}
		} else {
			// A match on both package and name is replaced by the new object at the front, which
			// for notification items swaps in the notification controller. When only one of
			// package or name matches, nothing moves and the list is just renumbered and saved.
			for (int i = 0; i < mRecentList.size(); i++) {
				if (mRecentList.get(i).getPackageName().equals(itemController.getPackageName()) && mRecentList.get(i).getName().equals(itemController.getName())) {
					mRecentList.remove(i);
					mRecentList.add(0, itemController);
				}
			}
			for (int i = 0; i < mRecentList.size(); i++) {
				mRecentList.get(i).setPositionId(i);
			}
		}

		saveRecentAppListToFile(mRecentList);
		addAllAppItem();
		return mRecentList;
	}

	/**
	 * 添加单个App到recent列表的第二个位置
	 * 
	 * @param itemController
	 * @return
	 */
	public synchronized ArrayList<ItemController> addAppSecondRecentAppList(ItemController itemController) {

		// Works like addAppToRecentAppList except that new and moved items go to index 1, keeping
		// whatever is at index 0 first. mergeRecentFromNotify uses it under the same isChriMas and
		// camera-flag condition that addContactToRecent checks.
		if (mRecentList == null) {
			mRecentList = new ArrayList<ItemController>();
		}
		if (!AppFiltHelper.getInstance(mContext).isShowable(itemController.getPackageName())) {
			return mRecentList;
		}
		List<String> packageNames = new ArrayList<String>();
		List<String> appNames = new ArrayList<String>();
		for (ItemController item : mRecentList) {
			packageNames.add(item.getPackageName());
			appNames.add(item.getName());
		}

		if (!packageNames.contains(itemController.getPackageName()) && !appNames.contains(itemController.getName())) {
			if (mRecentList.size() < MAX_RECENT_TASKS) {
				mRecentList.add(1, itemController);
			} else if ((mRecentList.size() >= MAX_RECENT_TASKS)) {
				// With the cap reached, index MAX_RECENT_TASKS-1 is dropped before inserting at
				// index 1, the same trim as the front-insert variant.
				mRecentList.remove(MAX_RECENT_TASKS - 1);
				mRecentList.add(1, itemController);
			}
			for (int i = 0; i < mRecentList.size(); i++) {
				mRecentList.get(i).setPositionId(i);
			}
		} else {
			for (int i = 0; i < mRecentList.size(); i++) {
				if (mRecentList.get(i).getPackageName().equals(itemController.getPackageName()) && mRecentList.get(i).getName().equals(itemController.getName())) {
					mRecentList.remove(i);
					mRecentList.add(1, itemController);
				}
			}
			for (int i = 0; i < mRecentList.size(); i++) {
				mRecentList.get(i).setPositionId(i);
			}
		}
		saveRecentAppListToFile(mRecentList);
		addAllAppItem();

		return mRecentList;
	}

	public void initRecentPkg() {
		ArrayList<ItemController> currRunningList;
		// From API 21 the platform limits getRecentTasks to the caller's own tasks, so running
		// processes are used there. Older versions try recent tasks first and fall back to running
		// processes when none resolve.
		if (Build.VERSION.SDK_INT >= 21) {
			currRunningList = getRunningAppList(mContext);
		} else {
			currRunningList = getRecentAppList(mContext);
			if (currRunningList.size() == 0) {
				// 备选
				currRunningList = getRunningAppList(mContext);
			}
		}

		// Saved entries come first; jsonToList restores apps with position -1, which is
		// overwritten by the renumbering below.
		String recentApps = getRecentAppListFromFile();
		mRecentList = jsonToList(recentApps);
		List<String> packageNames = new ArrayList<String>();

		for (int i = 0; i < mRecentList.size(); i++) {
			packageNames.add(mRecentList.get(i).getPackageName());
		}
		// Tops up from live apps only while below the cap, skipping packages already present. The
		// catch keeps a failure here from stopping the rest of the rebuild.
		if (mRecentList.size() < MAX_RECENT_TASKS) {
			try {
				for (int i = 0; i < currRunningList.size(); i++) {
					if (!packageNames.contains(currRunningList.get(i).getPackageName())) {
						ItemController item = currRunningList.get(i);
						mRecentList.add(item);
					}
					if (mRecentList.size() >= MAX_RECENT_TASKS) {
						break;
					}
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		packageNames.clear();
		for (ItemController item : mRecentList) {
			packageNames.add(item.getPackageName());
		}
		// Uses the favourite list to fill the remaining slots only when it holds at least
		// MAX_RECENT_TASKS items. Placeholders and other item kinds are skipped, and each copy is
		// a fresh controller of the same kind with type 0.
		if (mRecentList.size() < MAX_RECENT_TASKS && mApplicationList != null && mApplicationList.size() >= MAX_RECENT_TASKS) {
			for (int i = 0; i < mApplicationList.size(); i++) { // 从已有的列表中补足
				if (mRecentList.size() == MAX_RECENT_TASKS) {
					break;
				}

				ItemController item = mApplicationList.get(i);
				if (!packageNames.contains(item.getPackageName())) {
					if (item instanceof AppItemController) {
						mRecentList.add(createItem(item.getPackageName(), item.getPositionId(), item.getAppName(), 0));
					} else if (item instanceof MemoryController) {
						mRecentList.add(createCleanMemoryAppItem(item.getPackageName(), item.getPositionId(), item.getAppName(), 0));
					} else if (item instanceof AllAppItemController) {
						mRecentList.add(createAllAppItem(item.getPackageName(), item.getPositionId(), item.getAppName(), 0));
					}
				}
			}
		}

		// Positions become indexes before saving, replacing the -1 from jsonToList and the
		// favourite positions copied above.
		for (int i = 0; i < mRecentList.size(); i++) {
			mRecentList.get(i).setPositionId(i);
		}
		saveRecentAppListToFile(mRecentList);
		// Notifications are merged after this save, and each merge saves again through the add
		// methods.
		mergeRecentFromNotify();
		// Needed when no notification was merged, since only the add methods append the all-apps
		// entry themselves.
		addAllAppItem();
	}

	/**
	 * 移除未安装的应用
	 * 
	 * @param packageName
	 * 
	 * @return
	 */
	public ArrayList<ItemController> removeUninstallAppByPackageName(String packageName) {
		// Stays -1 when no item matches.
		int removedAppPositionId = -1; // 被删除的App的PositionId
		for (int i = 0; i < mRecentList.size(); i++) {
			// The given name must equal the item's package. Only the first match is removed. If
			// nothing matches, the method returns null and nothing is saved.
			if (packageName.equals(mRecentList.get(i).getPackageName())) {
				removedAppPositionId = mRecentList.get(i).getPositionId();
				mRecentList.remove(i);
				break;
			}
		}

		// Removing the all-apps entry first means the size checks below count only real items.
		if (removedAppPositionId >= 0) {
			removeAllAppItem();
			// Reached when the list still holds at least MAX_RECENT_TASKS real items after the
			// removal. Items with a negative position are taken out, the rest shift down past the
			// removed position, and the first negative one is re-added at the end with position 0.
			// Since the all-apps entry was removed above, addAllAppItem later appends it and
			// renumbers everything by index.
			if (mRecentList.size() >= MAX_RECENT_TASKS) {
				ArrayList<ItemController> tempApps = new ArrayList<ItemController>();
				Iterator<ItemController> its = mRecentList.iterator();
				while (its.hasNext()) {
					ItemController item = its.next();
					if (item.getPositionId() < 0) {
						tempApps.add(item);
						its.remove();
					}
				}

				for (int i = 0; i < mRecentList.size(); i++) {
					// 将删除的App后面的App的PositionId前移
					if (removedAppPositionId < mRecentList.get(i).getPositionId()) {
						mRecentList.get(i).setPositionId(mRecentList.get(i).getPositionId() - 1);
					}
				}
				if (tempApps != null && tempApps.size() > 0) {
					// 将临时 的App的PositionId放到最前面。
					tempApps.get(0).setPositionId(0);
					mRecentList.add(tempApps.get(0));
				}
			} else {
				// Below the cap, positions after the removed one shift down, and the free slots
				// are refilled from live apps whose package and name are both absent, each
				// appended at the current size with type 0.
				for (int i = 0; i < mRecentList.size(); i++) {
					// 将删除的App后面的App的PositionId前移
					if (removedAppPositionId < mRecentList.get(i).getPositionId()) {
						mRecentList.get(i).setPositionId(mRecentList.get(i).getPositionId() - 1);
					}
				}
				List<String> packageNames = new ArrayList<String>();
				List<String> appNames = new ArrayList<String>();
				for (ItemController item : mRecentList) {
					packageNames.add(item.getPackageName());
					appNames.add(item.getName());
				}

				ArrayList<ItemController> apps = null;
				if (Build.VERSION.SDK_INT >= 21) {
					apps = getRunningAppList(mContext);
				} else {
					apps = getRecentAppList(mContext);
					if (apps.size() == 0) {
						// 备选
						apps = getRunningAppList(mContext);
					}
				}
				if (apps.size() > 0) {
					for (ItemController item : apps) {
						if (mRecentList.size() < MAX_RECENT_TASKS) {
							if (!packageNames.contains(item.getPackageName()) && !appNames.contains(item.getName())) {
								if (mRecentList.size() >= MAX_RECENT_TASKS) {
									item.setPositionId(MAX_RECENT_TASKS - 1);
									item.setCurrentType(0);
									mRecentList.add(item);
								} else {
									item.setPositionId(mRecentList.size());
									item.setCurrentType(0);
									mRecentList.add(item);
								}
							}
						} else {
							break;
						}
					}
				}
			}
			// Saved before the all-apps entry is re-added; the live list is returned.
			saveRecentAppListToFile(mRecentList);
			addAllAppItem();
			return mRecentList;
		}
		return null;
	}

	/**
	 * Does nothing if any item's package contains the marker string. Otherwise items beyond
	 * MAX_RECENT_TASKS are dropped and the entry is appended. Example with cap 9: 11 items keep
	 * indexes 0 to 8 and the entry becomes the tenth item; with 4 items it becomes the fifth and
	 * is renumbered to 4.
	 */
	private void addAllAppItem() {
		for (int i = 0; i < mRecentList.size(); i++) {
			if (mRecentList.get(i).getPackageName().contains("APPLICATION_ALL_APP_PKG")) {
				return;
			}
		}
		// 全部应用入口放在最后
		if (mRecentList.size() <= MAX_RECENT_TASKS) {
			mRecentList.add(createAllAppItem("APPLICATION_ALL_APP_PKG", MAX_RECENT_TASKS, mContext.getString(R.string.swipe_all_apps), 0));
		} else {
			// 只保留前MAX_RECENT_TASKS个
			for (int i = mRecentList.size() - 1; i >= MAX_RECENT_TASKS; i--) {
				mRecentList.remove(i);
			}
			mRecentList.add(createAllAppItem("APPLICATION_ALL_APP_PKG", MAX_RECENT_TASKS, mContext.getString(R.string.swipe_all_apps), 0));
		}

		for (int i = 0; i < mRecentList.size(); i++) {
			mRecentList.get(i).setPositionId(i);
		}
	}

	/**
	 * Removes only the first item whose package contains the marker.
	 */
	private void removeAllAppItem() {
		for (int i = 0; i < mRecentList.size(); i++) {
			if (mRecentList.get(i).getPackageName().contains("APPLICATION_ALL_APP_PKG")) {
				mRecentList.remove(i);
				return;
			}
		}
	}

	/**
	 * The JSON is built on the calling thread, so it reflects the list at call time even if the
	 * list changes before the background write. The write locks on the list object and stores the
	 * JSON under "recent_app_list".
	 */
	private void saveRecentAppListToFile(final ArrayList<ItemController> recentList) {

		final JSONObject json = listToJSON(recentList);
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				synchronized (recentList) {
					SwipeDataManager.getInstanse(mContext).setStringValue("recent_app_list", json.toString());
				}
			}
		});

	}

	/**
	 * Returns the stored JSON, or null when nothing was saved; jsonToList turns null and empty
	 * into an empty list.
	 */
	public String getRecentAppListFromFile() {
		String jsonArray = SwipeDataManager.getInstanse(CurlApplication.getInstance().getAppContext()).getStringValue("recent_app_list", null);

		return jsonArray;
	}

	/**
	 * Keys are indexes as strings. Contacts become objects holding number, icon URL, SMS flag,
	 * name and colour index; every other item becomes its package string. A JSONException ends the
	 * loop without a message, and the partial object is returned.
	 */
	public JSONObject listToJSON(ArrayList<ItemController> itemControllers) {
		JSONObject jsonObject = new JSONObject();
		HashSet<String> savedPackages = new HashSet<String>();
		try {
			for (int i = 0; i < itemControllers.size(); i++) {
				ItemController item = itemControllers.get(i);
				if (item instanceof ContactItemController) {
					ContactItemController contactItemController = (ContactItemController) item;
					JSONObject jsonItem = new JSONObject();
					jsonItem.put("mPhoneNumber", contactItemController.getPhoneNumber());
					jsonItem.put("mIconUrl", contactItemController.getIconUrl());
					jsonItem.put("isSMS", contactItemController.isSMS());
					jsonItem.put("mName", contactItemController.getRealName());
					jsonItem.put("mColorIndex", contactItemController.getColorIndex());
					jsonObject.put(i + "", jsonItem);
				} else {
					String packageName = item.getPackageName();
					// A package already stored under an earlier index is not stored again. Its
					// index key is then missing, and jsonToList stops reading at that key.
					if (savedPackages.add(packageName)) {
						jsonObject.put(i + "", packageName);
					}
				}
			}
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * Reads keys "0" up to MAX_RECENT_TASKS-1 in order. A missing key, or a missing required
	 * contact field, throws JSONException, which ends reading and keeps what was gathered; a saved
	 * list with a gap at "2" restores only the items from keys 0 and 1.
	 */
	public ArrayList<ItemController> jsonToList(String jsonStr) {
		ArrayList<ItemController> recentList = new ArrayList<ItemController>();
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				for (int i = 0; i < MAX_RECENT_TASKS; i++) {
					Object object = jsonObj.get(i + "");
					if (object instanceof JSONObject) {
						JSONObject contactJson = (JSONObject) object;
						ContactItemController controller = new ContactItemController();
						controller.setPhoneNumber(contactJson.getString("mPhoneNumber"));
						// The icon URL and name are optional; the number, SMS flag and colour
						// index must be present.
						controller.setIconUrl(contactJson.has("mIconUrl") ? contactJson.getString("mIconUrl") : null);
						controller.setIsSMS(contactJson.getBoolean("isSMS"));
						controller.setName(contactJson.has("mName") ? contactJson.getString("mName") : null);
						controller.setColorIndex(contactJson.getInt("mColorIndex"));
						recentList.add(controller);
					} else {
						String packageName = (String) object;
						// Apps get position -1 here. Packages that are filtered out or no longer
						// installed give null and are skipped, so the restored list can be shorter
						// than the saved one.
						ItemController appItemController = createAppByPackageName(packageName, -1);
						if (appItemController != null) {
							recentList.add(appItemController);
						}
					}
				}
			} catch (JSONException e) {
			}
		}

		return recentList;
	}

	/**
	 * Returns null for packages rejected by isShowable, for the "APPLICATION_CLEAN_APP_PKG" marker
	 * and for packages the PackageManager cannot find; the label comes from the installed
	 * ApplicationInfo.
	 */
	public ItemController createAppByPackageName(String packageName, int postion) {
		AppItemController controller = null;
		try {
			if (AppFiltHelper.getInstance(mContext).isShowable(packageName) && !packageName.equals("APPLICATION_CLEAN_APP_PKG")) {
				ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				String appName = appInfo.loadLabel(mPackageManager).toString();
				controller = createItem(packageName, postion, appName, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return controller;
	}

	public void removeGuideSocialReddot() {
		// Only the first item flagged as a message reminder is reset: its flag and dot are cleared
		// and its name is restored from getAppName. Nothing is saved and the observer is not
		// called.
		if (mRecentList == null || mRecentList.size() <= 0) {
			return;
		}
		for (ItemController controller : mRecentList) {
			if (controller.mIsMessageReminder) {
				controller.mIsMessageReminder = false;
				controller.setNeedShowRedDot(false);
				controller.setName(controller.getAppName());
				break;
			}
		}
	}

	public static boolean isSoclalApp(String pkg) {
		// Exact, case-sensitive linear match against SOCIAL_PKGS; null or empty gives false.
		if (!TextUtils.isEmpty(pkg)) {
			for (String pkgname : SOCIAL_PKGS) {
				if (pkg.equals(pkgname)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isSms(String pkg) {
		// Same exact match, against SMS_PKGS.
		if (!TextUtils.isEmpty(pkg)) {
			for (String pkgname : SMS_PKGS) {
				if (pkg.equals(pkgname)) {
					return true;
				}
			}
		}
		return false;
	}

	/***
	 * 根据包名清除红点
	 * 
	 * @param packageName
	 */
	public void removeAppIconRedDotByPackageName(String packageName) {
		ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeMsgAlert();
		// Every item with the package is handled, not just the first, and mRecentList must be
		// non-null. The observer is called even when nothing changed.
		for (int i = 0; i < mRecentList.size(); i++) {
			ItemController item = mRecentList.get(i);
			if (!TextUtils.isEmpty(packageName) && packageName.equals(item.getPackageName())) {
				// Notification reminder items keep their dot. Contact items only lose their dot.
				// Other items are replaced by a plain app item with the same position, name and
				// type, which drops any notification-specific controller.
				if (item.needShowRedDot() && !(mRecentList.get(i)).mIsMessageReminder) {
					(mRecentList.get(i)).setNeedShowRedDot(false);
					if (!(item instanceof ContactItemController)) {
						mRecentList.remove(i); // 删除了原来的
						mRecentList.add(i, createItem(packageName, item.getPositionId(), item.getName(), item.getCurrentType()));
					}
				}
			}
		}
		if (mObserver != null) {
			mObserver.onRecentPageChanged(mRecentList, false);
		}
	}

	public void mergeRecentFromNotify() {
		// Applies each current notification to the recent list, skipping packages that
		// AppFiltHelper reports as SMS apps.
		PackageManager pm = mContext.getPackageManager();
		List<KMultiMessage> notifications = SwipeMessageManagerWrapper.getInstance().getList();
		List<KMultiMessage> notificationsCopy = new ArrayList<KMultiMessage>();
		if (null != notifications) {
			notificationsCopy.clear();
			for (KMultiMessage km : notifications) {
				notificationsCopy.add(km);
			}
			if (null != notificationsCopy) {
				// The copy is reversed because each add puts its item at the front (or at index
				// 1): notifications A, B, C are applied as C, B, A and end up in the order A, B,
				// C.
				Collections.reverse(notificationsCopy);
			}
		}

		if (null != notificationsCopy) {
			for (IMessage info : notificationsCopy) {
			    if(!AppFiltHelper.getInstance(mContext).isSMSApp(info.getPackageName())){
			    	int orgIndex = getIndexFromRecentListByPkgName(info.getPackageName(), mRecentList);
			    	// When the package is absent, a notification item is created with the
			    	// installed label, and packages that cannot be resolved are skipped. When it
			    	// is present, its current name is reused so the add method sees a
			    	// package-and-name match and moves the notification item into the front slot.
			    	if (orgIndex == -1) {
			    		PackageInfo pi;
			    		try {
			    			pi = pm.getPackageInfo(info.getPackageName(), 0);
			    			
			    			String appName = pi.applicationInfo.loadLabel(pm).toString();
			    			AppItemController controller = createNotifyItem(info.getPackageName(), appName, 0, info);
			    			if (ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()) {
			    				addAppSecondRecentAppList(controller);
			    			} else {
			    				addAppToRecentAppList(controller);
			    			}
							InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview(4);
			    		} catch (Exception e) {
			    			ThrowableExtension.printStackTrace(e);
			    			continue;
			    		}
			    	} else {
						InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview(4);
			    		AppItemController orgController = (AppItemController) mRecentList.get(orgIndex);
			    		String appName = orgController.getName();
						AppItemController controller = createNotifyItem(info.getPackageName(), appName, 0, info);
						if (ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()) {
							addAppSecondRecentAppList(controller);
						} else {
							addAppToRecentAppList(controller);
						}
			    	}
			    }
			}
		}
		// Called once after all merges, with the live list.
		if (mObserver != null) {
			mObserver.onRecentPageChanged(mRecentList, false);
		}
	}
	
	private int getIndexFromRecentListByPkgName(String pkgName, ArrayList<ItemController> infos){
		// Returns the first index whose package equals pkgName, or -1 for a null or empty list or
		// when nothing matches.
		if(infos == null || infos.size()==0){
			return -1;
		}
		int newPosition = -1;
		for(int i=0; i<infos.size(); i++){
			if(infos.get(i).getPackageName().equals(pkgName)){
				newPosition = i;
				break;
			}
		}
		return newPosition;
	}

	/**
	 * 判断推荐应用是否编辑 //用户取消了收藏，放推荐算法的返回值
	 * 
	 * @return
	 */
	public boolean isFavourtedAppEdited() {
		return mIsFavouriteAppEdited;
	}

	private synchronized ArrayList<ItemController> getUserPkgInfoList() {
		// Builds the favourite list once and caches it; later calls only pad and renumber. Returns
		// null without touching the list while AppFiltHelper is not inited.
		if(!AppFiltHelper.getInstance(CurlApplication.getInstance().getAppContext()).isInited()){
			return null;
		}
		PackageManager pm = CurlApplication.getInstance().getAppContext().getPackageManager();
		refreshTop(); // 待考虑 每分钟内进行相应的top频率更新
		try {
			if (mApplicationList == null) { // 如果没有初始化则进行初始化 否则直接返回
				List<PackageInfo> pkgInfoList = PackageManagerWrapper.getInstance().getPkgInfoList();
				
				// Edited favourites are rebuilt from the stored "package,position;" string.
				// Example: "a,3;b,0" with both installed gives a at 3 and b at 0, and renumbering
				// at the end sets a to 0 and b to 1. The all-apps marker becomes an all-apps item,
				// and packages not in pkgInfoList are dropped.
				if (isFavourtedAppEdited() && pkgInfoList != null) {
					mApplicationList = new ArrayList<ItemController>();
					String shoot = FlowConfigManager.getInstance(mContext).getFavouriteEditedApps();
					if (!":default".equals(shoot)) {
						// 包名,位置
						String[] applicationToPositions = shoot.split(";");
						for (String applicationToPosition : applicationToPositions) {
							// Stops at MAX_FAVRIOUT_TASKS entries; this return skips the padding
							// and renumbering at the end.
							if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS) {
								return mApplicationList;
							}
							if (!TextUtils.isEmpty(applicationToPosition)) {
								String[] param = applicationToPosition.split(",");
								String packageName = param[0];
								// A segment without a comma, or with a non-numeric position,
								// throws; the catch below then returns the list built so far,
								// without padding.
								int position = Integer.parseInt(param[1]);
								PackageInfo info = getByPackageName(packageName, pkgInfoList);
								if ("APPLICATION_ALL_APP_PKG".equals(packageName)) {
									mApplicationList.add(createAllAppItem("APPLICATION_ALL_APP_PKG", position, mContext.getString(R.string.swipe_all_apps), 2));
								} else if (info != null) {
									mApplicationList.add(createItem(info.packageName, position, info.applicationInfo.loadLabel(pm).toString(), 2));
								}
							}
						}
					} else {
						// A ":default" string here yields a single placeholder at position 1.
						mApplicationList.add(new EmptyAppItemController(1, 2));
					}
				} else if (pkgInfoList != null) {
					mApplicationList = new ArrayList<ItemController>();
					
					addTopsApp(pkgInfoList);
					if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS) {
						return mApplicationList;
					}
					
					addFavouriteApp(mApplicationList.size(), pkgInfoList);
					if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS) {
						return mApplicationList;
					}
					
					for (PackageInfo info : pkgInfoList) {
						if (isShowable(info.packageName)) {
							if (!info.packageName.equals(mContext.getPackageName())) {
								// Skips packages from both sets, so nothing placed by the top and
								// favourite passes is added again.
								if (!mTopApps.contains(info.packageName) && !mFavouriteApps.contains(info.packageName)) {
									mApplicationList.add(createItem(info.packageName, mApplicationList.size(), info.applicationInfo.loadLabel(pm).toString(), 2));
								}
								if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS) {
									break;
								}

							}
						}
					}
				} else {
					// Without a package list the result is empty and gets a placeholder below.
					mApplicationList = new ArrayList<ItemController>();
				}
			}
			
			if(mApplicationList.isEmpty()){
				mApplicationList.add(new EmptyAppItemController(0, 2));
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return mApplicationList;
		}

		// Padding and renumbering run on every call, including calls on a list that was already
		// built.
		addEmptyIfHaveSpace();
		for (int i = 0; i < mApplicationList.size(); i++) {
			mApplicationList.get(i).setPositionId(i);
		}

		return mApplicationList;
	}

	private void addEmptyIfHaveSpace() {
		// 如果大于了MAX_FAVRIOUT_TASKS个在列表中 则将最后一个去掉，显示等于状态的 编辑
		if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS && !isFavourtedAppEdited()) {
			mApplicationList.remove(mApplicationList.size() - 1);
			mApplicationList.add(new EmptyAppItemController(getFirstUnUsePosition(mApplicationList), 2));
		}

		// Below the cap, a placeholder is added only if none exists, so repeated calls do not
		// stack them.
		if (MAX_FAVRIOUT_TASKS > mApplicationList.size()) {
			boolean hasEmpty = false;
			for (ItemController item : mApplicationList) {
				if (item instanceof EmptyAppItemController) {
					hasEmpty = true;
					break;
				}
			}
			if (!hasEmpty) {
				mApplicationList.add(new EmptyAppItemController(getFirstUnUsePosition(mApplicationList), 2));
			}
		}
	}

	public static int getFirstUnUsePosition(ArrayList<ItemController> controllers) {
		// Returns the smallest position from 0 to MAX_FAVRIOUT_TASKS-1 that no item uses, or 0
		// when all are taken. Example: positions {0,1,3} give 2.
		for (int i = 0; i < MAX_FAVRIOUT_TASKS; i++) {
			boolean isHasPosition = false;
			for (ItemController item : controllers) {
				if (i == item.getPositionId()) {
					isHasPosition = true;
				}
			}
			if (!isHasPosition) {
				return i;
			}
		}
		return 0;
	}

	private PackageInfo getByPackageName(String packageName, List<PackageInfo> pkgInfoList) {
		// Exact, case-sensitive lookup; null when absent.
		PackageInfo info = null;
		for (PackageInfo packageInfo : pkgInfoList) {
			if (packageName.equals(packageInfo.packageName)) {
				info = packageInfo;
				break;
			}
		}
		return info;
	}

	private int addFavouriteApp(int num, List<PackageInfo> pkgInfoList) {
		// num is both the first position assigned and the starting count; this app, top apps and
		// filtered packages are skipped. Stops once the count reaches MAX_FAVRIOUT_TASKS and
		// returns the count reached.
		PackageManager pm = CurlApplication.getInstance().getAppContext().getPackageManager();
		int count = num;
		for (PackageInfo info : pkgInfoList) {
			if (info.packageName.equals(mContext.getPackageName())) {
				continue;
			}

			if (!mTopApps.contains(info.packageName) && mFavouriteApps.contains(info.packageName)) {
				if (isShowable(info.packageName)) { // 判断是否为应该隐藏的App
					mApplicationList.add(createItem(info.packageName, count, info.applicationInfo.loadLabel(pm).toString(), 2));
					count++;
				}
			}
			if (count >= MAX_FAVRIOUT_TASKS) {
				return count;
			}
		}

		return count;
	}

	private synchronized int addTopsApp(List<PackageInfo> pkgInfoList) {
		// Follows mTopApps order and matches installed packages case-insensitively, skipping top
		// apps that are not installed or are filtered. Positions continue from the current list
		// size, and a failure creating one item is logged before the next top app is tried.
		PackageManager pm = CurlApplication.getInstance().getAppContext().getPackageManager();
		int count = mApplicationList.size();
		if (pkgInfoList == null || pkgInfoList.isEmpty())
		    return count;
		        
		for (String pkg : mTopApps) {
		    if (isShowable(pkg)) {
		        PackageInfo info = null;
		        for (PackageInfo item : pkgInfoList) {
		            if (pkg.equalsIgnoreCase(item.packageName)) {
		                info = item;
		                break;
		            }
		        }

		        if (info != null) {
		            try {
		                mApplicationList.add(createItem(info.packageName, count, info.applicationInfo.loadLabel(pm).toString(), 2));
		                count++;
		                if (count >= MAX_FAVRIOUT_TASKS) {
		                    return count;
		                }
		            } catch (Exception e) {
		                ThrowableExtension.printStackTrace(e);
		            }
		        }
		    }
		}
		
		return count;
	}

	private boolean isShowable(String packageName) {
		return AppFiltHelper.getInstance(mContext).isShowable(packageName);
	}

	/**
	 * 获取当前正在运行的所有进程包名
	 */
	private ArrayList<ItemController> getRunningAppList(Context context) {
		// Uses the first package of each running process, skipping duplicates, filtered packages,
		// this app and apps Commons.isSystemApp reports, up to MAX_RECENT_TASKS items with
		// positions from 0.
		PackageManager pm = context.getPackageManager();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		int num = 0;
		ArrayList<ItemController> currentApps = new ArrayList<ItemController>();
		firstUseRecentPage(currentApps);

		ArrayList<String> packageNames = new ArrayList<String>();
		// getRunningAppProcesses may return null, which gives an empty result.
		if (null != procInfos) {
			for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
				try {
					if (procInfo.pkgList != null && procInfo.pkgList.length != 0) {
						PackageInfo pi = pm.getPackageInfo(procInfo.pkgList[0], 0);

						String packageName = pi.packageName;
						if (!packageNames.contains(packageName) && AppFiltHelper.getInstance(mContext).isShowable(packageName)) {
							ApplicationInfo appInfo = pi.applicationInfo;
							if (!packageName.equals(context.getPackageName()) && !Commons.isSystemApp(appInfo)) {

								String appName = appInfo.loadLabel(pm).toString();
								packageNames.add(packageName);
								currentApps.add(createItem(packageName, num, appName, 0));
								num++;
								if (num == MAX_RECENT_TASKS) {
									break;
								}
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// A package that cannot be found at lookup time is logged and skipped.
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		return currentApps;
	}

	/**
	 * 获取最近打开的任务列表
	 */
	private ArrayList<ItemController> getRecentAppList(Context context) {
		// Reads up to 15 recent tasks. For each, the launcher activities matching its base intent
		// are resolved and sorted by label, and the package of the first one is used.
		PackageManager pm = context.getPackageManager();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> procInfos = am.getRecentTasks(15, 0);
		int num = 0;
		ArrayList<ItemController> currentApps = new ArrayList<ItemController>();
		firstUseRecentPage(currentApps);
		ArrayList<String> packageNames = new ArrayList<String>();
		ArrayList<String> appNames = new ArrayList<String>();
		for (ActivityManager.RecentTaskInfo procInfo : procInfos) {
			Intent intent = new Intent(procInfo.baseIntent);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
			if (resolveInfos.size() == 0) {
				continue;
			}
			ResolveInfo reInfo = resolveInfos.get(0);
			String packageName = reInfo.activityInfo.packageName;
			if (!AppFiltHelper.getInstance(mContext).isShowable(packageName)) {
				continue;
			}
			String appName = reInfo.loadLabel(pm).toString();
			// The duplicate check is skipped for the first accepted item, since both lists are
			// still empty; later items that repeat a package or a label are dropped.
			if (packageNames.size() > 0 && appNames.size() > 0) {
				// 包名或应用名重复的跳过
				if (packageNames.contains(packageName) || appNames.contains(appName)) {
					continue;
				}
			}
			currentApps.add(createItem(packageName, num, appName, 0));
			packageNames.add(packageName);
			appNames.add(appName);
			num++;
			// Stops at MAX_RECENT_TASKS items.
			if (num == MAX_RECENT_TASKS) {
				break;
			}
		}

		return currentApps;
	}

	private void firstUseRecentPage(ArrayList<ItemController> currentApps) {
	}

	/**
	 * Builds a memory item without loading an icon.
	 */
	public static MemoryController createCleanMemoryAppItem(String pkg, int posi, String name, int type) {
		MemoryController itemController = new MemoryController();
		itemController.setPackageName(pkg);
		itemController.setPositionId(posi);
		itemController.setName(name);
		itemController.setCurrentType(type);
		return itemController;
	}

	/**
	 * 创建
	 * 
	 * @param posi
	 * @param type
	 * @return
	 */
	public static AllAppItemController createAllAppItem(String pkg, int posi, String name, int type) {
		// No icon is loaded here, unlike createItem.
		AllAppItemController itemController = new AllAppItemController();
		itemController.setPackageName(pkg);
		itemController.setPositionId(posi);
		itemController.setName(name);
		itemController.setCurrentType(type);
		return itemController;
	}

	public static AppItemController createItem(String pkg, int posi, String name, int type) {
		// Unlike the memory and all-apps factories, loads the icon into a new SafeShowView built
		// on the application context.
		AppItemController itemController = new AppItemController();
		itemController.setPackageName(pkg);
		itemController.setPositionId(posi);
		itemController.setName(name);
		itemController.setCurrentType(type);
		SafeShowView iconImageView = new SafeShowView(CurlApplication.getInstance().getAppContext());
		itemController.loadIcon(iconImageView);
		return itemController;
	}

	public AppItemController createNotifyItem(String pkg, String name, int type, IMessage notify) {
		// Wraps the notification in a NotifyAppItemController; no position is set, since the add
		// methods renumber by index.
		NotifyAppItemController itemController = new NotifyAppItemController(notify);
		itemController.setPackageName(pkg);
		itemController.setName(name);
		itemController.setCurrentType(type);
		SafeShowView iconImageView = new SafeShowView(CurlApplication.getInstance().getAppContext());
		itemController.loadIcon(iconImageView);
		return itemController;
	}

	public ContactItemController createContactItem(String phoneNumber, boolean isSMS, boolean redot) {
		// When the number matches a contact, its name, thumbnail and the provider's stored number
		// are reused, so later matches in addContactToRecent compare that stored number; otherwise
		// only the given number is set. Either way the package becomes AppFiltHelper's SMS
		// package, so removeAppIconRedDotByPackageName called with that package clears the dots of
		// contact items.
		ContactItemController itemController = getContactByNumber(phoneNumber);
		if (itemController == null) {
			itemController = new ContactItemController();
			itemController.setPhoneNumber(phoneNumber);
		}
		itemController.setPackageName(AppFiltHelper.getInstance(mContext).getSMSPackageName());
		itemController.setIsSMS(isSMS);
		itemController.setNeedShowRedDot(redot);
		SafeShowView iconImageView = new SafeShowView(CurlApplication.getInstance().getAppContext());
		itemController.loadIcon(iconImageView);
		return itemController;
	}

	public ContactItemController getContactByNumber(String phoneNumber) {
		// Looks the number up through ContactsContract.PhoneLookup, and only the first returned
		// row is used.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		ContentResolver resolver = mContext.getContentResolver();
		Cursor contactLookup = null;
		try {
			contactLookup = resolver.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI, ContactsContract.PhoneLookup.NUMBER }, null, null, null);
			if (contactLookup != null && contactLookup.getCount() > 0) {
				contactLookup.moveToNext();
				String name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				String icon = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
				String number = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
				ContactItemController controller = new ContactItemController();
				controller.setName(name);
				controller.setPhoneNumber(number);
				controller.setIconUrl(icon);
				return controller;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (contactLookup != null) {
				contactLookup.close();
			}
		}
		// Null when no contact matches or the query fails.
		return null;
	}

	/**
	 * 单例模式获得瀑布流或则Recent流管理器
	 * 
	 * @return
	 */
	public static FloatAppManager getInstance() {
		// Created on the first call and never replaced; destroy resets state but keeps this
		// instance.
		if (mInstance == null) {
			mInstance = new FloatAppManager();
		}
		return mInstance;
	}

	/**
	 * 返回历史、常用列表
	 * 
	 * @return
	 */
	public ArrayList<ItemController> getApplicationList() {
		// Builds the list if needed. Returns null when AppFiltHelper is not yet inited and no list
		// was built before.
		getUserPkgInfoList();
		return mApplicationList;
	}

	public void setApplicationList(ArrayList<ItemController> applicationList) {
		// Null is ignored, so the cached list is never cleared through this setter.
		if (applicationList != null) {
			this.mApplicationList = applicationList;
		}
	}

	/**
	 * 获得最近流(Recent)
	 * 
	 * @return
	 */
	public ArrayList<ItemController> getRecentList() {
		// Returns the live list, not a copy.
		return mRecentList;
	}

}
