/*
 * Shows a panel with up to two tabs, a list of marks (key frames) and a list of outline points,
 * and keeps the highlighted row in each in step with playback. Custom event -80029 delivers the
 * lists; onCustomEvent stores them and initViewPager rebuilds fragments, tab titles and adapter,
 * so the fragment fields are set only after that event. Tapping a row in either list posts one
 * shared SeekEventRunnable 300 ms later, and a newer tap cancels the pending one. Player event
 * -99019 moves the mark selection from the current time, while event -80031 or a cached page
 * change moves the outline selection through onPageChange. Component events show or hide the
 * container, and bindVideoPlayer hides the whole component unless the video type is ContentVideo.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.baijiayun.constant.VideoType;
import com.baijiayun.playback.bean.models.LPKeyFrameModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.component.BaseComponent;
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutRoomOutlineComponentBinding;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomOutlineComponent extends BaseComponent {

    /**
     * Null until the first -80029 event, and set back to null on each rebuild whose matching list
     * is empty, so every use below checks for null first.
     */
    private MarkFragment markFragment;
    private PPTPointsFragment pptPointsFragment;
    private BjyPbLayoutRoomOutlineComponentBinding binding;
    /**
     * Start empty rather than null so isEmpty, size and sort work before any data arrives; a
     * payload replaces a list outright, and a payload without that key keeps the previous list.
     */
    private List<RoomOutlineBean> roomOutlineBeanList = new ArrayList<>();
    private List<LPKeyFrameModel> keyFrameModelList = new ArrayList<>();

    public RoomOutlineComponent(Context context) {
        super(context);
        binding = BjyPbLayoutRoomOutlineComponentBinding.bind(getView());
    }

    @Override
    protected View onCreateComponentView(Context context) {
        return View.inflate(context, R.layout.bjy_pb_layout_room_outline_component, null);
    }

    // 初始化标记页和大纲页
    private void initViewPager() {
        binding.closeIv.setOnClickListener(v -> binding.bjplayerRlRoomOutlineContainer.setVisibility(View.GONE));
        List<Fragment> fragments = new ArrayList<>();
        List<String> tab = new ArrayList<>();
        // The tab strip and divider are shown only when both lists have items, that is when there
        // are two pages; INVISIBLE hides them but keeps their layout space.
        if (roomOutlineBeanList.isEmpty() || keyFrameModelList.isEmpty()) {
            // 当大纲为空或者标记为空，隐藏 tab
            binding.viewDiv.setVisibility(View.INVISIBLE);
            binding.tabLayout.setVisibility(View.INVISIBLE);
        } else {
            binding.viewDiv.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.VISIBLE);
        }
        markFragment = null;
        pptPointsFragment = null;
        // Marks are added before outline points, so with both present the marks page is tab 0 and
        // the outline page tab 1; fragments and tab stay index-aligned for the adapter.
        if (!keyFrameModelList.isEmpty()) {
            markFragment = MarkFragment.Companion.newInstance(keyFrameModelList);
            fragments.add(markFragment);
            tab.add(getContext().getString(R.string.bjy_pb_playback_points_mark));
        }
        if (!roomOutlineBeanList.isEmpty()) {
            pptPointsFragment = PPTPointsFragment.Companion.newInstance(roomOutlineBeanList);
            fragments.add(pptPointsFragment);
            tab.add(getContext().getString(R.string.bjy_pb_playback_ppt_points));
        }
        // One runnable serves both lists, and each tap removes it before reposting, which
        // debounces seeks: taps at 0 ms and 200 ms cancel the first and seek once, at 500 ms, to
        // the second tap's seconds.
        SeekEventRunnable seekEventRunnable = new SeekEventRunnable();
        if (markFragment != null) {
            markFragment.setOnItemClickListener((mark, seconds) -> {
                seekEventRunnable.setSeekProgress(seconds);
                getView().removeCallbacks(seekEventRunnable);
                getView().postDelayed(seekEventRunnable, 300);
                // The listener type expects a return value, so the lambda returns null after
                // scheduling the seek.
                return null;
            });
        }
        if (pptPointsFragment != null) {
            pptPointsFragment.setOnItemClickListener((point, seconds) -> {
                seekEventRunnable.setSeekProgress(seconds);
                getView().removeCallbacks(seekEventRunnable);
                getView().postDelayed(seekEventRunnable, 300);
                return null;
            });
        }
        // Unselected tab text is white at alpha 0x99 (about 60%); the selected tab is fully white.
        int tabColor = Color.parseColor("#99FFFFFF");
        binding.tabLayout.setTabTextColors(tabColor, Color.WHITE);
        // getContext() must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tab.get(position);
            }
        };
        // Called again on every -80029 event. Each call builds a new adapter over new fragment
        // lists; the old adapter removes its fragments, so the new ones are shown. A page dropped
        // from a later payload leaves its fragment field null.
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }


    @Override
    public void onCustomEvent(int eventCode, Bundle data) {
        super.onCustomEvent(eventCode, data);
        if (eventCode == -80031) {
            onPageChange(data.getString("doc_id"), data.getInt("offset_timestamp_ms"));
        } else if (eventCode == -80029) {
            Serializable roomOutlineBeans = data.getSerializable("room_outline_data");
            Serializable keyFrame = data.getSerializable("mark_data");
            if (roomOutlineBeans != null) {
                // Unchecked casts: the payloads are taken to be lists of these element types
                // without checking.
                roomOutlineBeanList = (List<RoomOutlineBean>) roomOutlineBeans;
            }
            if (keyFrame != null) {
                keyFrameModelList = (List<LPKeyFrameModel>) keyFrame;
            }
            initViewPager();
            // After the rebuild, a cached page change is replayed so the outline selection is set
            // at once rather than waiting for the next -80031 event.
            LPAnimChangeModel animChangeModel = (LPAnimChangeModel) data.getSerializable("page_change_cache");
            if (animChangeModel != null) {
                onPageChange(animChangeModel.docId, animChangeModel.offsetTimeStampMs);
            }
        }
    }

    @Override
    public void onComponentEvent(int eventCode, Bundle bundle) {
        super.onComponentEvent(eventCode, bundle);
        if (eventCode == -80023) {
            // A missing key yields -1, which matches neither code, so visibility stays unchanged.
            int toggleMenu = bundle.getInt("req_toggle_menu", -1);
            if (toggleMenu == -80027) {
                binding.bjplayerRlRoomOutlineContainer.setVisibility(View.GONE);
            } else if (toggleMenu == -80030) {
                binding.bjplayerRlRoomOutlineContainer.setVisibility(View.VISIBLE);
            }
        } else if (eventCode == -80034) {
            binding.bjplayerRlRoomOutlineContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindVideoPlayer(IBJYVideoPlayer player) {
        super.bindVideoPlayer(player);
        // Keeps visibility in step with later type changes; the check below applies the current
        // type at bind time.
        player.addOnVideoTypeChangeListener(type -> {
            // 只在课程视频时显示组件
            if (type != VideoType.ContentVideo) {
                setComponentVisibility(View.GONE);
            } else {
                setComponentVisibility(View.VISIBLE);
            }
        });
        if (player.getVideoType() != VideoType.ContentVideo) {
            setComponentVisibility(View.GONE);
        } else {
            setComponentVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle data) {
        super.onPlayerEvent(eventCode, data);
        if (eventCode == -99019) {
            int currentTime = data.getInt("int_data");
            // Marks are sorted by formatted timeOffset on every -99019 event so the backward scan
            // below sees ascending times; the comparator casts the difference to int.
            Collections.sort(keyFrameModelList, (o1, o2) -> (int) (VideoPlayerUtils.formatDuration(o1.timeOffset) - VideoPlayerUtils.formatDuration(o2.timeOffset)));
            int selectedPosition = 0;
            // Scans from the latest mark for the last one not after currentTime. Offsets 10, 30,
            // 60 with currentTime 45: index 2 fails, index 1 passes, so 1 is selected. If
            // currentTime precedes every mark, selectedPosition stays 0.
            for (int i = keyFrameModelList.size() - 1; i >= 0; i--) {
                if (currentTime >= VideoPlayerUtils.formatDuration(keyFrameModelList.get(i).timeOffset)) {
                    selectedPosition = i;
                    break;
                }
            }
            if (markFragment != null) {
                markFragment.updateSelectedItem(selectedPosition);
            }
        }
    }

    private void onPageChange(String docId, int offset) {
        // Negative offsets are clamped to 0 before comparison.
        offset = Math.max(0, offset);
        for (int i = 0; i < roomOutlineBeanList.size(); i++) {
            // Entries of type 0 never take part in matching.
            if (roomOutlineBeanList.get(i).getType() == 0) {
                continue;
            }
            // For entries of this document, the first one whose offset exceeds the current offset
            // selects the index before it. Entries 0..2 of one document at 0, 5000 and 9000 ms
            // with offset 6000: indexes 0 and 1 pass, index 2 triggers and selects 1. If no entry
            // triggers, only a match on the list's final entry selects anything.
            if (TextUtils.equals(roomOutlineBeanList.get(i).getDocId(), docId)) {
                if (offset < roomOutlineBeanList.get(i).getOffsetTimeStampMs()) {
                    if (pptPointsFragment != null) {
                        pptPointsFragment.updateSelectedItem(i == 0 ? 0 : i - 1);
                    }
                    break;
                } else {
                    if (i == (roomOutlineBeanList.size() - 1)) {
                        // 最后一个
                        if (pptPointsFragment != null) {
                            pptPointsFragment.updateSelectedItem(i);
                        }
                    }
                    continue;
                }
            }
        }
    }

    @Override
    protected void setKey() {
        // Key string that names this component.
        key = "room_outline_component";
    }

    class SeekEventRunnable implements Runnable {
        /**
         * Defaults to 0; any negative value stops run() from seeking.
         */
        private int seekProgress;

        public SeekEventRunnable() {

        }

        public SeekEventRunnable(int seekProgress) {
            this.seekProgress = seekProgress;
        }

        public void setSeekProgress(int seekProgress) {
            this.seekProgress = seekProgress;
        }

        @Override
        public void run() {
            if (seekProgress < 0) {
                return;
            }
            // The pooled bundle carries the target under "int_data" to requestSeek.
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", seekProgress);
            requestSeek(bundle);
        }
    }
}
