/*
 * Shows share channels in a dialog-styled grid and starts a share for the one the user taps.
 * onCreate reads the share payload from the intent, either as one ShareEntity used for every
 * channel or as a SparseArray of entities keyed by channel. buildChannelList keeps each channel
 * whose bit is set in showChannel, whose app is installed where that is checked, and which has a
 * payload. ChannelAdapter renders that list, onItemClick passes the tapped channel to
 * dispatchChannel, and each shareTo method launches the share with request code 20112.
 * onActivityResult relays the share's channel and status to this activity's caller, or finishes
 * without a result.
 */
package com.obratec.share.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratec.com.share.library.R;
import com.obratec.share.library.bean.ShareChannel;
import com.obratec.share.library.bean.ShareEntity;
import com.obratec.share.library.util.ShareAppUtils;
import com.obratec.share.library.util.ShareLauncher;
import com.obratec.share.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogActivity extends ShareBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Single payload for all channels; when set, getShareEntity ignores entities.
     */
    protected ShareEntity entity;
    /**
     * Per-channel payloads keyed by channel bit, read only while entity is null; onCreate sets at
     * most one of the two fields.
     */
    protected SparseArray<ShareEntity> entities;
    /**
     * Filled by buildChannelList in display order and read live by ChannelAdapter, so it must be
     * built before initView attaches the adapter.
     */
    protected List<ShareChannel> channels;

    /**
     * True when there is no per-channel map, since a single entity then serves every channel, or
     * when the map holds an entry for this channel; e.g. a map with keys 1 and 4 passes 1 and
     * rejects 8.
     */
    private boolean hasShareEntity(int channel) {
        return !(entities != null && entities.get(channel) == null);
    }


    private void initView() {
        BaseAdapter adapter = new ChannelAdapter();
        GridView grid = (GridView) findViewById(R.id.share_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    // Channels are bit flags: 1 weixin friend, 2 weixin circle, 4 weibo, 8 qq, 16 qzone, 1024 more
    private void buildChannelList() {
        // Weixin and QQ channels also need their app installed, while weibo and more need only the
        // flag and a payload. The grid order is friend, circle, qq, qzone, weibo, more. With the
        // default showChannel of -1 every bit is set, so (-1 & 8) = 8 passes; showChannel 5 passes
        // only 1 and 4.
        channels = new ArrayList<>();
        if (ShareAppUtils.isWeixinAvailable(this)) {
            if ((showChannel & 1) > 0
                    && hasShareEntity(1)) {
                channels.add(new ShareChannel(1, R.drawable.share_wechat,
                        getString(R.string.share_channel_weixin_friend)));
            }
            if ((showChannel & 2) > 0
                    && hasShareEntity(2)) {
                channels.add(new ShareChannel(2, R.drawable.share_wxcircle,
                        getString(R.string.share_channel_weixin_circle)));
            }
        }

        if (ShareAppUtils.isQqAvailable(this)) {
            if ((showChannel & 8) > 0
                    && hasShareEntity(8)) {
                channels.add(new ShareChannel(8, R.drawable.share_qq,
                        getString(R.string.share_channel_qq)));
            }
            if ((showChannel & 16) > 0
                    && hasShareEntity(16)) {
                channels.add(new ShareChannel(16, R.drawable.share_qzone,
                        getString(R.string.share_channel_qzone)));
            }
        }

        if ((showChannel & 4) > 0
                && hasShareEntity(4)) {
            channels.add(new ShareChannel(4, R.drawable.share_weibo,
                    getString(R.string.share_channel_weibo)));
        }

        if ((showChannel & 1024) > 0
                && hasShareEntity(1024)) {
            channels.add(new ShareChannel(1024, R.drawable.share_more,
                    getString(R.string.share_channel_more)));
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_dialog);
        Object obj;
        // The payload is tried as a Bundle that wraps it under the same key, then as a Parcelable,
        // then as a Serializable; getBundleExtra gives null when the extra is not a Bundle, which
        // leads to the other two lookups.
        if (getIntent().hasExtra("extra_share_data")) {
            Bundle bundle = getIntent().getBundleExtra("extra_share_data");
            if (bundle != null) {
                obj = bundle.get("extra_share_data");
            } else {
                obj = getIntent().getParcelableExtra("extra_share_data");
                if (obj == null) {
                    obj = getIntent().getSerializableExtra("extra_share_data");
                }
            }
        } else {
            obj = getIntent().getData();
        }

        if (obj == null) {
            ToastUtils.show(this, getString(R.string.share_empty_tip), true);
            finish();
            return;
        }
        // Any other object type leaves both fields null and is handled like a missing payload.
        if (obj instanceof ShareEntity) {
            entity = (ShareEntity) obj;
        } else if (obj instanceof SparseArray) {
            entities = (SparseArray<ShareEntity>) obj;
        }
        if (entity == null && entities == null) {
            ToastUtils.show(this, getString(R.string.share_empty_tip), true);
            finish();
            return;
        }
        buildChannelList();
        // With no usable channel (flags unset, apps missing or no matching payloads) the dialog
        // closes without a toast.
        if (channels.isEmpty()) {
            finish();
            return;
        }
        initView();
    }

    /**
     * A single entity wins for every channel; otherwise this returns the entity stored under this
     * channel, or null when there is none.
     */
    protected ShareEntity getShareEntity(int channel) {
        return entity != null ? entity : (entities != null ? entities.get(channel) : null);
    }

    /**
     * Unknown channels do nothing. Only the more channel finishes the dialog at once, so its share
     * result never reaches onActivityResult; the others keep the dialog alive to receive it under
     * request code 20112.
     */
    protected void dispatchChannel(int channel) {
        switch (channel) {
            case 1:
                shareToWeixin();
                return;
            case 2:
                shareToWeixinCircle();
                return;
            case 8:
                shareToQq();
                return;
            case 16:
                shareToQzone();
                return;
            case 4:
                shareToWeibo();
                return;
            case 1024:
                shareToMore();
                finish();
                return;
            case 32:
                shareToPlatform32();
                return;
            case 64:
                shareToPlatform64();
                return;
        }

    }

    protected void shareToQzone() {
        ShareLauncher.startShare(ShareDialogActivity.this, 16,
                getShareEntity(16), 20112);
    }

    protected void shareToWeibo() {
        ShareLauncher.startShare(ShareDialogActivity.this, 4,
                getShareEntity(4), 20112);
    }

    protected void shareToPlatform32() {
        ShareLauncher.startShare(ShareDialogActivity.this, 32,
                getShareEntity(32), 20112);
    }

    protected void shareToPlatform64() {
        ShareLauncher.startShare(ShareDialogActivity.this, 64,
                getShareEntity(64), 20112);
    }

    protected void shareToMore() {
        ShareLauncher.startShare(ShareDialogActivity.this, 1024,
                getShareEntity(1024), 20112);
    }

    protected void shareToWeixinCircle() {
        ShareLauncher.startShare(ShareDialogActivity.this, 2,
                getShareEntity(2), 20112);
    }

    protected void shareToWeixin() {
        ShareLauncher.startShare(ShareDialogActivity.this, 1,
                getShareEntity(1), 20112);
    }

    protected void shareToQq() {
        ShareLauncher.startShare(ShareDialogActivity.this, 8,
                getShareEntity(8), 20112);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for the share request that carries data is relayed; anything else finishes
        // without setting a result, so the caller sees the default RESULT_CANCELED.
        if (requestCode == 20112 && data != null) {
            finishWithResult(
                    data.getIntExtra("extra_show_channel", -1),
                    data.getIntExtra("extra_share_status", -1)
            );
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ShareChannel is read back from the adapter, so the tapped position follows the order
        // of the channels list.
        ShareChannel channel = (ShareChannel) parent.getAdapter().getItem(position);
        if (channel == null) {
            return;
        }
        dispatchChannel(channel.getChannel());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only before Honeycomb is an outside ACTION_DOWN handled here to close the dialog; on
        // later versions the event goes to the default handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isTouchOutside(this, event)) {
                    this.finish();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, so negative values or values past the decor
     * view size count as outside. The touch slop widens the bounds: with width 600 and slop 16, x
     * 617 is outside but x 616 is inside.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Cached child views, stored as the tag of each recycled grid cell.
     */
    private class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public ShareChannel getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new cell is inflated and its views are looked up once; a recycled convertView
            // reuses the holder from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.share_gridview_item, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ShareChannel channel = getItem(position);
            viewHolder.imageView.setImageResource(channel.getIcon());
            viewHolder.textView.setText(channel.getName());

            return convertView;
        }
    }

}
