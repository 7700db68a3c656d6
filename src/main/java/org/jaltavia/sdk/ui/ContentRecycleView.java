/*
 * Shows a vertical list of debug cards built from media statistics: a global statistics card at
 * position 0, an API call log card at 1, the local user's card at 2, and one card per remote user
 * from position 3 on. Callers must run createBaseCardItem first, because the other public methods
 * fetch the three fixed cards by fixed index. Each update writes into the CardItem objects held in
 * itemList and then notifies the adapter. The adapter picks a holder type from the position alone,
 * and each holder's bind renders the item's fields as text. updateStatistics also adds and removes
 * remote cards so they match the remote entries of each report.
 */
package org.jaltavia.sdk.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.R;
import org.jaltavia.sdk.model.output.BRTCStatistics;

public class ContentRecycleView extends RecyclerView {
    private static final String TAG = "DebugPanelView";

    /**
     * The ordinals serve as adapter view types and as the list positions of the first three cards.
     * REMOTE_USER_INFO's ordinal, 3, is the first position a remote card can take, so reordering
     * the constants moves those positions.
     */
    private enum CARD_VIEW_TYPE {
        SDK_CONFIG_INFO,
        API_CALL,
        LOCAL_USER_INFO,
        REMOTE_USER_INFO
    }

    private RecyclerViewAdapter adapter = new RecyclerViewAdapter();
    /**
     * Card data in display order, read directly by the adapter, so each change here must be
     * followed by the matching notify call on adapter, as every public method does.
     */
    private List<CardItem> itemList = new ArrayList<>();
    private LayoutInflater inflater;
    private MarginDecoration decoration = new MarginDecoration();
    /**
     * Pixel offset applied both above and below every card, so two adjacent cards sit twice this
     * far apart.
     */
    private int verticalSpacing;

    public ContentRecycleView(Context context) {
        super(context);
        init(context);
    }

    public ContentRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        setAdapter(adapter);
        setLayout(context);
    }

    private void setLayout(Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
        // The adapter keeps one holder for each fixed card, so a changed card is rebound in place
        // rather than animated from a second holder.
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);

        // The decoration reads verticalSpacing at layout time, so the field can still be assigned
        // on the next line.
        addItemDecoration(decoration);
        verticalSpacing = getOffset(context);
    }

    private int getOffset(Context context) {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 8.75 becomes
        // 8.
        return (int) context.getResources().getDimension(R.dimen.debug_panel_card_item_offset);
    }

    private class MarginDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // This applies to every child, the first and last included, so the list also has this
            // gap at its top and bottom edges.
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }

    /**
     * Gives each card full width, the height its subclass passes, and 10 pixel side margins;
     * setMargins takes raw pixels, so the margins do not scale with screen density.
     */
    public static class BaseViewHolder extends ViewHolder {
        public BaseViewHolder(View itemView, int height) {
            // add some margins
            super(itemView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    height);
            lp.setMargins(10, 0, 10, 0);
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * The adapter creates this holder once and caches it, so its text views keep their content
     * between binds.
     */
    public class LocalUserInfoViewHolder extends BaseViewHolder {
        TextView userId;
        TextView localStreamStatistics;

        public LocalUserInfoViewHolder(View itemView) {
            super(itemView, LayoutParams.WRAP_CONTENT);
            userId = itemView.findViewById(R.id.local_uid);
            localStreamStatistics = itemView.findViewById(R.id.local_stream_statistics);
        }

        /**
         * A null or differently typed item makes bind return without change, which is how a null
         * item logged in onBindViewHolder is absorbed.
         */
        public void bind(CardItem cardItem) {
            if (!(cardItem instanceof LocalUserInfoCardItem)) {
                return;
            }
            if (localStreamStatistics == null) {
                return;
            }
            LocalUserInfoCardItem localUserInfoCardItem = (LocalUserInfoCardItem) cardItem;
            userId.setText(localUserInfoCardItem.userId);
            // When there are no local streams, the statistics text keeps whatever it showed
            // before; it is not cleared. A remote card with null statistics shows none.
            if (localUserInfoCardItem.isLocalStatisticsArrayListEmpty()) {
                return;
            }
            // With two local streams, the text starts with a count line reading 2, followed by two
            // brace-wrapped blocks, each giving width x height, frame rate, video bitrate, audio
            // sample rate, audio bitrate and stream type.
            StringBuilder builder = new StringBuilder();
            builder.append("本地流数量: ").append(localUserInfoCardItem.localStatisticsArrayList.size()
            ).append("\n");
            for (BRTCStatistics.BRTCLocalStatistics localStatistics : localUserInfoCardItem.localStatisticsArrayList) {
                builder.append("{\n");
                builder.append("分辨率: ").append(localStatistics.width).append("x").append(localStatistics.height);
                builder.append("\n");
                builder.append("帧率: ").append(localStatistics.frameRate);
                builder.append("\n");
                builder.append("视频码率: ").append(localStatistics.videoBitrate);
                builder.append("\n");
                builder.append("音频采样率: ").append(localStatistics.audioSampleRate);
                builder.append("\n");
                builder.append("音频码率: ").append(localStatistics.audioBitrate);
                builder.append("\n");
                builder.append("流类型: ").append(localStatistics.streamType);
                builder.append("\n}\n");
            }
            localStreamStatistics.setText(builder.toString());
        }
    }

    /**
     * Unlike the fixed cards, a new holder is made for each remote view, and the RecyclerView may
     * reuse it for another remote position, so bind rewrites every field it shows.
     */
    public class RemoteUserInfoViewHolder extends BaseViewHolder {
        TextView userId;
        TextView remoteStreamStatistics;

        public RemoteUserInfoViewHolder(View itemView) {
            super(itemView, LayoutParams.WRAP_CONTENT);
            userId = itemView.findViewById(R.id.remote_uid);
            remoteStreamStatistics = itemView.findViewById(R.id.remote_stream_statistics);
        }

        public void bind(CardItem cardItem) {
            if (!(cardItem instanceof RemoteUserInfoCardItem)) {
                return;
            }
            if (remoteStreamStatistics == null) {
                return;
            }
            RemoteUserInfoCardItem remoteUserInfoCardItem = (RemoteUserInfoCardItem) cardItem;
            userId.setText(remoteUserInfoCardItem.userId);
            // A card added by updateStatistics keeps null statistics until a later report matches
            // its user, so at first it shows only the user id.
            if (remoteUserInfoCardItem.remoteStatistics == null) {
                remoteStreamStatistics.setText("");
                return;
            }
            // The output has one line per value: resolution, frame rate, video bitrate, audio
            // sample rate, audio bitrate, jitter buffer delay, stream type and final loss.
            StringBuilder builder = new StringBuilder();
            builder.append("分辨率: ").append(remoteUserInfoCardItem.remoteStatistics.width).append("x").append(remoteUserInfoCardItem.remoteStatistics.height);
            builder.append("\n");
            builder.append("帧率: ").append(remoteUserInfoCardItem.remoteStatistics.frameRate);
            builder.append("\n");
            builder.append("视频码率: ").append(remoteUserInfoCardItem.remoteStatistics.videoBitrate);
            builder.append("\n");
            builder.append("音频采样率: ").append(remoteUserInfoCardItem.remoteStatistics.audioSampleRate);
            builder.append("\n");
            builder.append("音频码率: ").append(remoteUserInfoCardItem.remoteStatistics.audioBitrate);
            builder.append("\n");
            builder.append("抖动缓冲延迟: ").append(remoteUserInfoCardItem.remoteStatistics.jitterBufferDelay);
            builder.append("\n");
            builder.append("流类型: ").append(remoteUserInfoCardItem.remoteStatistics.streamType);
            builder.append("\n");
            builder.append("最终丢包率: ").append(remoteUserInfoCardItem.remoteStatistics.finalLoss);
            builder.append("\n");
            remoteStreamStatistics.setText(builder.toString());
        }
    }

    /**
     * Its height is fixed at 600 pixels, while the other cards wrap their content, so the nested
     * log list's size does not depend on how many logs it holds.
     */
    public class ApiCallViewHolder extends BaseViewHolder {
        SdkLogRecyclerView logRecyclerView;

        public ApiCallViewHolder(View itemView) {
            super(itemView, 600);
            logRecyclerView = itemView.findViewById(R.id.sdk_log_recycle_view);
        }

        /**
         * Each bind moves the logs added since the last bind into the log list, oldest first, so
         * none is lost when notifications coalesce and a rebind adds nothing twice.
         */
        public void bind(CardItem cardItem) {
            if (logRecyclerView == null) {
                return;
            }
            if (!(cardItem instanceof ApiCallCardItem)) {
                return;
            }
            ApiCallCardItem apiCallCardItem = (ApiCallCardItem) cardItem;
            // Loops over callTexts and reads logLevels at the same index; addLog always appends to
            // both together, so the two lists have the same length.
            for (int i = 0; i < apiCallCardItem.callTexts.size(); i++) {
                // A log without a level or text adds nothing. Empty text is skipped too.
                if (apiCallCardItem.logLevels.get(i) == null || apiCallCardItem.callTexts.get(i) == null) {
                    continue;
                }
                if (apiCallCardItem.callTexts.get(i).isEmpty()) {
                    continue;
                }
                logRecyclerView.addLog(apiCallCardItem.logLevels.get(i), apiCallCardItem.callTexts.get(i));
            }
            // After clearing, the logs exist only in logRecyclerView. Because the adapter keeps a
            // single cached holder for this card, that list keeps the full history.
            apiCallCardItem.logLevels.clear();
            apiCallCardItem.callTexts.clear();
        }
    }

    public class SdkConfigInfoViewHolder extends BaseViewHolder {
        TextView deviceModel;
        TextView systemVersion;
        CustomMultiLineTextView globalStatistics;

        public SdkConfigInfoViewHolder(View itemView) {
            super(itemView, LayoutParams.WRAP_CONTENT);
            deviceModel = itemView.findViewById(R.id.device_model);
            systemVersion = itemView.findViewById(R.id.sys_version);
            globalStatistics = itemView.findViewById(R.id.global_statistics);
            // Device model and OS release are written here rather than in bind; since the adapter
            // caches this holder, the constructor runs once.
            deviceModel.setText(Build.MODEL);
            systemVersion.setText(Build.VERSION.RELEASE);
        }

        public void bind(CardItem cardItem) {
            if (globalStatistics == null) {
                return;
            }
            if (!(cardItem instanceof SdkConfigInfoCardItem)) {
                return;
            }
            SdkConfigInfoCardItem sdkConfigInfoCardItem = (SdkConfigInfoCardItem) cardItem;

            //fixme 这里应该标明自适应，svc等开关情况，再确认
            StringBuilder builder = new StringBuilder();
            // Writes the six values copied in by updateStatistics, one per line: app CPU, RTT,
            // uplink and downlink loss, and total bytes sent and received.
            builder.append("应用CPU: ").append(sdkConfigInfoCardItem.appCpu);
            builder.append("\n");
            builder.append("RTT: ").append(sdkConfigInfoCardItem.rtt);
            builder.append("\n");
            builder.append("上行总丢包: ").append(sdkConfigInfoCardItem.upLoss);
            builder.append("\n");
            builder.append("下行总丢包: ").append(sdkConfigInfoCardItem.downLoss);
            builder.append("\n");
            builder.append("总发送字节数: ").append(sdkConfigInfoCardItem.sendBytes);
            builder.append("\n");
            builder.append("总接收字节数: ").append(sdkConfigInfoCardItem.receiveBytes);
            builder.append("\n");
            builder.append("信令服务器: ");
            builder.append("\n");
            builder.append("自适应开关: ");
            builder.append("\n");
            builder.append("SVC开关: ");
            builder.append("\n");
            builder.append("FEC开关: ");
            builder.append("\n");
            builder.append("按需推流开关: ");
            builder.append("\n");
            builder.append("KCP开关: ");
            builder.append("\n");
            globalStatistics.setText(builder.toString());
        }
    }

    public class RecyclerViewAdapter extends Adapter<ViewHolder> {

        /**
         * Holders for the three fixed cards are created at most once and returned whenever that
         * view type is requested, so each fixed card keeps one view, and its state such as the log
         * list, for the adapter's lifetime.
         */
        private SdkConfigInfoViewHolder sdkConfigInfoViewHolder;
        private ApiCallViewHolder apiCallViewHolder;
        private LocalUserInfoViewHolder localUserInfoViewHolder;

        @Override
        public int getItemViewType(int position) {
            // The type follows from position only, not from the item's viewType field, so it is
            // right only while createBaseCardItem's order is kept. For example, position 5 returns
            // REMOTE_USER_INFO's ordinal, 3.
            if (position == 0) {
                return CARD_VIEW_TYPE.SDK_CONFIG_INFO.ordinal();
            } else if (position == 1) {
                return CARD_VIEW_TYPE.API_CALL.ordinal();
            } else if (position == 2) {
                return CARD_VIEW_TYPE.LOCAL_USER_INFO.ordinal();
            }else {
                return CARD_VIEW_TYPE.REMOTE_USER_INFO.ordinal();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == CARD_VIEW_TYPE.SDK_CONFIG_INFO.ordinal()) {
                if (sdkConfigInfoViewHolder == null) {
                    sdkConfigInfoViewHolder = new SdkConfigInfoViewHolder(inflater.inflate(R.layout.sdk_config_info, parent, false));
                }
                return sdkConfigInfoViewHolder;
            } else if (viewType == CARD_VIEW_TYPE.API_CALL.ordinal()) {
                if (apiCallViewHolder == null) {
                    apiCallViewHolder = new ApiCallViewHolder(inflater.inflate(R.layout.apicall_and_action, parent, false));
                }
                return apiCallViewHolder;
            } else if (viewType == CARD_VIEW_TYPE.LOCAL_USER_INFO.ordinal()) {
                if (localUserInfoViewHolder == null) {
                    localUserInfoViewHolder = new LocalUserInfoViewHolder(inflater.inflate(R.layout.local_user_info, parent, false));
                }
                return localUserInfoViewHolder;
            } else if (viewType == CARD_VIEW_TYPE.REMOTE_USER_INFO.ordinal()) {
                // Remote holders are not cached, because several remote cards can be on screen at
                // once and each needs its own view.
                return new RemoteUserInfoViewHolder(inflater.inflate(R.layout.remote_user_info, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CardItem bindItem = itemList.get(position);
            // A null item is only logged; the bind methods' instanceof checks then return without
            // touching the views.
            if (bindItem == null) {
                LogUtil.w(TAG, "onBindViewHolder: bindItem is null");
            }
            // Dispatches on the holder's class; each bind checks the item's class again before
            // reading fields.
            if (holder instanceof SdkConfigInfoViewHolder) {
                ((SdkConfigInfoViewHolder) holder).bind(bindItem);
            } else if (holder instanceof ApiCallViewHolder) {
                ((ApiCallViewHolder) holder).bind(bindItem);
            } else if (holder instanceof LocalUserInfoViewHolder) {
                ((LocalUserInfoViewHolder) holder).bind(bindItem);
            } else if (holder instanceof RemoteUserInfoViewHolder) {
                ((RemoteUserInfoViewHolder) holder).bind(bindItem);
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    /**
     * viewType records the card kind given by each subclass constructor; the adapter decides view
     * types from position, not from this field.
     */
    public abstract static class CardItem {
        public CARD_VIEW_TYPE viewType;

        protected CardItem(CARD_VIEW_TYPE type) {
            viewType = type;
        }
    }

    /**
     * Holds the latest global values, overwritten in full by each updateStatistics call.
     */
    public class SdkConfigInfoCardItem extends CardItem {
        public int appCpu;
        public int rtt;
        public int upLoss;
        public int downLoss;

        public long sendBytes;
        public long receiveBytes;

        public SdkConfigInfoCardItem() {
            super(CARD_VIEW_TYPE.SDK_CONFIG_INFO);
        }
    }

    /**
     * Two parallel queues with one entry per addLog call, filled by addLog and emptied by
     * ApiCallViewHolder.bind.
     */
    public class ApiCallCardItem extends CardItem {
        public final List<SdkLogRecyclerView.SdkLogLevel> logLevels = new ArrayList<>();
        public final List<String> callTexts = new ArrayList<>();

        public ApiCallCardItem() {
            super(CARD_VIEW_TYPE.API_CALL);
        }
    }

    public class UserCardItem extends CardItem {
        /**
         * The default id until one is set. getCardItemByUserId also matches against it, so looking
         * up "unset" in any case finds a card that has not yet been given an id.
         */
        public String userId = "Unset";

        public UserCardItem(CARD_VIEW_TYPE type) {
            super(type);
        }
    }

    public class LocalUserInfoCardItem extends UserCardItem {
        /**
         * Stays null until the first updateStatistics call, which creates it once and reuses it
         * after that.
         */
        public ArrayList<BRTCStatistics.BRTCLocalStatistics> localStatisticsArrayList;
        public LocalUserInfoCardItem() {
            super(CARD_VIEW_TYPE.LOCAL_USER_INFO);
        }
        /**
         * Treats null and empty the same, so the local bind leaves its text unchanged in both
         * cases.
         */
        public boolean isLocalStatisticsArrayListEmpty() {
            return localStatisticsArrayList == null || localStatisticsArrayList.isEmpty();
        }
    }

    public class RemoteUserInfoCardItem extends UserCardItem {
        public BRTCStatistics.BRTCRemoteStatistics remoteStatistics;
        public RemoteUserInfoCardItem() {
            super(CARD_VIEW_TYPE.REMOTE_USER_INFO);
        }
    }

    /**
     * Must run once, before setLocalUserId, updateStatistics or addLog, which fetch these cards by
     * index. A second call would append another set after any remote cards, where the
     * position-based types would treat them as remote cards.
     */
    public void createBaseCardItem() {
        itemList.add(new SdkConfigInfoCardItem());
        itemList.add(new ApiCallCardItem());
        itemList.add(new LocalUserInfoCardItem());

        adapter.notifyDataSetChanged();
    }

    /**
     * Scans every user card, the local one included, and compares ids ignoring case, so "ab12" and
     * "AB12" count as the same user. Cards with a null id are skipped. Returns the first match, or
     * null; userId must be non-null whenever a user card has an id, because compareToIgnoreCase
     * reads it.
     */
    private CardItem getCardItemByUserId(String userId) {
        for (CardItem item : itemList) {
            if (item instanceof UserCardItem) {
                UserCardItem userItem = (UserCardItem) item;
                if (userItem.userId != null && (userItem.userId.compareToIgnoreCase(userId) == 0)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * itemList.get throws IndexOutOfBoundsException if createBaseCardItem has not run; the null
     * check only covers a null element.
     */
    public void setLocalUserId(String userId) {
        LocalUserInfoCardItem item = (LocalUserInfoCardItem) itemList.get(CARD_VIEW_TYPE.LOCAL_USER_INFO.ordinal());
        if (item != null) {
            item.userId = userId;
            adapter.notifyItemChanged(CARD_VIEW_TYPE.LOCAL_USER_INFO.ordinal());
        }
    }

    /**
     * Refuses an id that any user card already holds, the local card included, ignoring case.
     * Otherwise the card is appended, so with only the three fixed cards present the first remote
     * card lands at position 3.
     */
    public void addRemoteUserCardItem(String userId) {
        if (getCardItemByUserId(userId) != null) {
            LogUtil.w(TAG, "addRemoteUserCardItem: " + userId + " already exist");
            return;
        }
        RemoteUserInfoCardItem item = new RemoteUserInfoCardItem();
        item.userId = userId;
        itemList.add(item);
        adapter.notifyItemInserted(itemList.size() - 1);
    }

    public void removeRemoteUserCardItem(String userId) {
        // assume same userId only exist one CardItem
        for (int i = CARD_VIEW_TYPE.REMOTE_USER_INFO.ordinal(); i < itemList.size(); i++) {
            CardItem item = itemList.get(i);
            if (item instanceof UserCardItem) {
                UserCardItem userCardItem = (UserCardItem) item;
                if (userCardItem.userId == null) {
                    continue;
                }
                if (userCardItem.userId.compareToIgnoreCase(userId) == 0) {
                    itemList.remove(i);
                    adapter.notifyItemRemoved(i);
                    return;
                }
            }
        }
    }

    /**
     * Applies one report in three steps: overwrite the global card, replace the local card's
     * stream list, then make the remote cards match data.remoteArray by updating, adding and
     * removing cards.
     */
    public void updateStatistics(BRTCStatistics data) {
        SdkConfigInfoCardItem config = (SdkConfigInfoCardItem) itemList.get(CARD_VIEW_TYPE.SDK_CONFIG_INFO.ordinal());
        if (config != null) {
            config.appCpu = data.appCpu;
            config.rtt = data.rtt;
            config.upLoss = data.upLoss;
            config.downLoss = data.downLoss;

            config.sendBytes = data.sendBytes;
            config.receiveBytes = data.receiveBytes;
            adapter.notifyItemChanged(CARD_VIEW_TYPE.SDK_CONFIG_INFO.ordinal());
        }

        LocalUserInfoCardItem localUser = (LocalUserInfoCardItem) itemList.get(CARD_VIEW_TYPE.LOCAL_USER_INFO.ordinal());
        if (localUser != null) {
            if (localUser.localStatisticsArrayList == null) {
                localUser.localStatisticsArrayList = new ArrayList<>();
            }
            // Clearing and refilling the same list makes the card show exactly this report's local
            // streams. If localArray is empty, the previous text stays on screen, because the
            // local bind returns early.
            localUser.localStatisticsArrayList.clear();
            localUser.localStatisticsArrayList.addAll(data.localArray);
            adapter.notifyItemChanged(CARD_VIEW_TYPE.LOCAL_USER_INFO.ordinal());
        }

        // This is 3 - 1 = 2, so both scans also visit the local card at position 2; the instanceof
        // RemoteUserInfoCardItem checks skip it.
        int remoteItemListStartIndex = CARD_VIEW_TYPE.REMOTE_USER_INFO.ordinal() - 1;
        for (BRTCStatistics.BRTCRemoteStatistics remoteData : data.remoteArray) {
            boolean hasListItem = false;
            for (int i = remoteItemListStartIndex; i < itemList.size(); i++) {
                CardItem item = itemList.get(i);
                if (item instanceof RemoteUserInfoCardItem) {
                    RemoteUserInfoCardItem remoteCardItem = (RemoteUserInfoCardItem) item;
                    // Ids match ignoring case, the same rule addRemoteUserCardItem uses to refuse
                    // duplicates.
                    if (remoteCardItem.userId.compareToIgnoreCase(remoteData.userId) == 0) {
                        hasListItem = true;
                        remoteCardItem.remoteStatistics = remoteData;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            // The new card is appended without statistics, so a newly seen user shows data only
            // from the next report. If the id matches the local user's id, nothing is added.
            if (!hasListItem) {
                addRemoteUserCardItem(remoteData.userId);
            }
        }
        // find and remove no-exist item
        for (int i = remoteItemListStartIndex; i < itemList.size(); i++) {
            CardItem item = itemList.get(i);
            if (item instanceof RemoteUserInfoCardItem) {
                RemoteUserInfoCardItem remoteUserInfoCardItem = (RemoteUserInfoCardItem) item;
                boolean shouldRemove = true;
                for (BRTCStatistics.BRTCRemoteStatistics remoteStatistics : data.remoteArray) {
                    if (remoteUserInfoCardItem.userId.compareToIgnoreCase(remoteStatistics.userId) == 0) {
                        shouldRemove = false;
                        break;
                    }
                }
                if (shouldRemove) {
                    // Removal shifts later cards down by one, so the same index is checked again.
                    removeRemoteUserCardItem(remoteUserInfoCardItem.userId);
                    i--;
                }
            }
        }
    }

    /**
     * Requires createBaseCardItem to have run, because the card is fetched at index 1. Each call
     * appends one level and one text, so the two queues stay aligned by index.
     */
    public void addLog(SdkLogRecyclerView.SdkLogLevel sdkLogLevel, String text) {
        // Queues the text and level. The card's holder moves them into the scrolling log list
        // when it rebinds.
        ApiCallCardItem item = (ApiCallCardItem) itemList.get(CARD_VIEW_TYPE.API_CALL.ordinal());
        if (item != null) {
            item.callTexts.add(text);
            item.logLevels.add(sdkLogLevel);
            adapter.notifyItemChanged(CARD_VIEW_TYPE.API_CALL.ordinal());
        }
    }
}
