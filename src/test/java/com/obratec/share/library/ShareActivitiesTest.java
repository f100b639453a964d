package com.obratec.share.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obratec.com.share.library.R;
import com.obratec.share.library.bean.ShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share dialog and the handler relay, started as the README's example starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivitiesTest {
    private static final ShareEntity ENTITY = new ShareEntity("标题", "内容",
            "http://webapp.photo-app.example/a.html", "http://webapp.photo-app.example/a.png");

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An activity of packageName (or any app, when null) that takes shared text. */
    private void addSendTarget(String packageName) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName == null ? "com.example.sharer" : packageName;
        target.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage(packageName).setType("text/plain"), target);
    }

    private ShareDialogActivity dialog(int mask, Object data) {
        Intent intent = new Intent(app, ShareDialogActivity.class).putExtra("extra_show_channel", mask);
        if (data instanceof Bundle) {
            intent.putExtra("extra_share_data", (Bundle) data);
        } else if (data != null) {
            intent.putExtra("extra_share_data", (ShareEntity) data);
        }
        return Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
    }

    private static List<String> grid(ShareDialogActivity activity) {
        GridView grid = activity.findViewById(R.id.share_grid);
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View item = adapter.getView(i, null, grid);
            assertTrue(((ImageView) item.findViewById(R.id.image)).getDrawable() != null);
            names.add(((TextView) item.findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    private static void click(ShareDialogActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.share_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void assertResult(Activity activity, int channel, int status) {
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(channel, shadow.getResultIntent().getIntExtra("extra_show_channel", -1));
        assertEquals(status, shadow.getResultIntent().getIntExtra("extra_share_status", -1));
    }

    private ActivityController<ShareHandlerActivity> handler(int channel) {
        Intent intent = new Intent(app, ShareHandlerActivity.class)
                .putExtra("extra_show_channel", channel).putExtra("extra_share_data", ENTITY);
        return Robolectric.buildActivity(ShareHandlerActivity.class, intent).setup();
    }

    @Test
    public void dialogListsChannelsOfInstalledAppsInMaskInGridOrder() {
        assertEquals(Arrays.asList("微博", "更多"), grid(dialog(-1, ENTITY)));
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        assertEquals(Arrays.asList("微信好友", "朋友圈", "QQ", "QQ空间", "微博", "更多"), grid(dialog(-1, ENTITY)));
        assertEquals(Arrays.asList("微信好友", "QQ", "更多"), grid(dialog(1 | 8 | 1024, ENTITY)));
    }

    @Test
    public void dialogWithPerChannelEntitiesListsOnlyChannelsWithContent() {
        SparseArray<ShareEntity> entities = new SparseArray<>();
        entities.put(4, ENTITY);
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("extra_share_data", entities);
        assertEquals(Arrays.asList("微博"), grid(dialog(-1, bundle)));
    }

    @Test
    public void dialogWithoutDataOrChannelsFinishes() {
        ShareDialogActivity empty = dialog(-1, null);
        assertTrue(empty.isFinishing());
        assertEquals(app.getString(R.string.share_empty_tip), ShadowToast.getTextOfLatestToast());

        ShareDialogActivity noChannel = dialog(1, ENTITY);
        assertTrue(noChannel.isFinishing());
    }

    @Test
    public void pickStartsHandlerAndDialogEndsWithItsResult() {
        install("com.tencent.mm");
        ShareDialogActivity activity = dialog(1 | 2, ENTITY);
        click(activity, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareHandlerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(20112, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("extra_show_channel", -1));
        assertEquals(ENTITY.getUrl(), started.intent.<ShareEntity>getParcelableExtra("extra_share_data").getUrl());
        assertFalse(activity.isFinishing());

        Intent result = new Intent().putExtra("extra_show_channel", 2).putExtra("extra_share_status", 1);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertResult(activity, 2, 1);
    }

    @Test
    public void pickingMoreEndsDialogAtOnce() {
        ShareDialogActivity activity = dialog(1024, ENTITY);
        click(activity, 0);
        assertEquals(1024, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("extra_show_channel", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weixinSendsRequestWhenInstalledElseFails() {
        // As on a device, starting an activity that no app has fails.
        shadowOf(app).checkActivities(true);
        assertResult(handler(1).get(), 1, 2);
        shadowOf(app).checkActivities(false);

        install("com.tencent.mm");
        ShareHandlerActivity activity = handler(2).get();
        assertFalse(activity.isFinishing());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
    }

    @Test
    public void qqAndQzoneResultsReachTheirListenerThroughTencent() {
        assertResult(handler(8).get(), 8, 2);

        addSendTarget("com.tencent.mobileqq");
        ShareHandlerActivity qq = handler(8).get();
        ShadowActivity.IntentForResult toQq = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals(10103, toQq.requestCode);
        assertEquals(ENTITY.getUrl(), toQq.intent.getStringExtra("targetUrl"));
        shadowOf(qq).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        assertResult(qq, 8, 1);

        ShareHandlerActivity qzone = handler(16).get();
        ShadowActivity.IntentForResult toQzone = shadowOf(qzone).getNextStartedActivityForResult();
        assertEquals(10104, toQzone.requestCode);
        shadowOf(qzone).receiveResult(toQzone.intent, Activity.RESULT_CANCELED, null);
        assertResult(qzone, 16, 3);
    }

    @Test
    public void weiboMoreAndPlatformsHandOnTextAndComingBackEndsWith4() {
        assertResult(handler(4).get(), 4, 2);

        addSendTarget("com.sina.weibo");
        ActivityController<ShareHandlerActivity> weibo = handler(4);
        Intent toWeibo = shadowOf(weibo.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        assertTrue(toWeibo.getStringExtra(Intent.EXTRA_TEXT).contains(ENTITY.getUrl()));
        weibo.pause().resume();
        assertResult(weibo.get(), 4, 4);

        for (int channel : new int[]{1024, 32, 64}) {
            ActivityController<ShareHandlerActivity> more = handler(channel);
            Intent chooser = shadowOf(more.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertFalse(more.get().isFinishing());
            more.pause().resume();
            assertResult(more.get(), channel, 4);
        }
    }

    @Test
    public void unknownChannelEndsAtOnceWith4() {
        assertResult(handler(128).get(), 128, 4);
    }
}
