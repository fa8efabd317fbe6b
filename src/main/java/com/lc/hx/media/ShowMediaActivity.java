/*
 * Previews a list of images and videos passed in as MediaItem extras, in a ViewPager with one
 * ImageFrament or VideoFragment per item, an "n/total" title and a send button labelled with the
 * item count. Leaving a page pauses it through Playable. The edit button sends every image, as
 * NoteItem URLs, to SvgLauncher, and its result writes edited paths and pictures back into the
 * matching MediaItems. That result and the send button both return the list with RESULT_OK, first
 * compressing images unless compression is off or the original-picture toggle is on. RxBus removal
 * events shrink the list and rebuild the pager, and an edits-saved event closes the screen.
 */
package com.lc.hx.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.media.listener.CompressListener;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.svg.SvgLauncher;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.entity.TypedValue2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多媒体显示。显示类型包括视频、照片
 */
public class ShowMediaActivity extends PictureBaseActivity implements View.OnClickListener {

    public static final String KEY_MEDIA_LIST = "key_media_list";//文件列表
    public static final String KEY_POSITION = "key_position";//从0开始
    public static final String KEY_COMPRESS = "key_compress";//是否需要压缩
    public static final String KEY_ORIGIN_PIC = "key_origin_pic";//是否选择原图
    public static final String KEY_EDITOR = "key_editor";//是否可编辑

    /**
     * Request code passed to SvgLauncher and matched in onActivityResult.
     */
    public static final int REQUEST_EDIT = 102;


    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_editor)
    TextView tvEditor;
    @Bind(R.id.img_origin_pic)
    ImageView imgOriginPic;
    @Bind(R.id.tv_origin_pic)
    TextView tvOriginPic;
    @Bind(R.id.btn_send_pic)
    TextView btnSendPic;
    @Bind(R.id.llay_title)
    RelativeLayout rlayTitle;
    @Bind(R.id.rlay_title_bar)
    RelativeLayout rlayTitleBar;
    @Bind(R.id.rlay_bottom_bar)
    RelativeLayout rlayBottomBar;

    /**
     * Items in display order; the removal handler removes from this list and from fragments at the
     * same index.
     */
    private List<MediaItem> mediaList;
    /**
     * onPageSelected reads this before overwriting it, so it can pause the page being left.
     */
    private int currentPosition; //从0开始
    private List<Fragment> fragments;
    /**
     * Only seeds the toggle's selected state; after that, the send and edit-result paths read
     * imgOriginPic.isSelected() instead.
     */
    private boolean originPicSelected;
    private boolean compress = true;
    private boolean editable = true;//默认可编辑
    /**
     * Passed with savePath to compressMediaTo on every compression.
     */
    private int maxSize = 1024;
    private String savePath = AppConfig.imageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this, false);
        inflateContent(R.layout.med_acti_media_show, false);

        ButterKnife.bind(this);


        Intent intent = getIntent();
        if (intent != null){

            // Absent extras fall back to compression on, editing on, position 0 and the
            // original-picture toggle off.
            compress = intent.getBooleanExtra(KEY_COMPRESS, true);
            editable = intent.getBooleanExtra(KEY_EDITOR, true);

            mediaList = (List<MediaItem>) intent.getSerializableExtra(KEY_MEDIA_LIST);
            currentPosition = intent.getIntExtra(KEY_POSITION, 0);
            originPicSelected = intent.getBooleanExtra(KEY_ORIGIN_PIC, false);
        }

        initViews();

        // Registered here and unregistered in onDestroy; events arrive in eventBus.
        RxBus.getDefault().register(this);
    }

    private void initViews() {

        // Pushes the title content down by the status bar height, so it sits below the status bar.
        rlayTitle.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);


        //设置编辑按钮是否显示(根据所有类型进行判断)
        if (!editable){
            tvEditor.setVisibility(View.GONE);
        }else {
            // The edit button shows when at least one item is an image, and updateEditorVisibility
            // then narrows this to the current page.
            boolean hasImage = false;
            for (MediaItem item : mediaList) {
                if (MediaTypeUtils.getMediaType(item.getMimeType()) == MediaTypeUtils.TYPE_IMAGE) {
                    hasImage = true;
                    break;
                }
            }

            tvEditor.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        }

        //压缩
        if (!compress){
            tvOriginPic.setVisibility(View.GONE);
            imgOriginPic.setVisibility(View.GONE);
        }else {
            imgOriginPic.setSelected(originPicSelected);
        }


        imgBack.setOnClickListener(this);
        tvEditor.setOnClickListener(this);
        imgOriginPic.setOnClickListener(this);
        btnSendPic.setOnClickListener(this);

        // For example, three items give the label "发送(3)"; the removal handler updates it the same
        // way.
        btnSendPic.setText(String.format("发送(%d)", mediaList.size()));



        fragments = new ArrayList<>();
        for (final MediaItem item : mediaList) {

            int type = MediaTypeUtils.getMediaType(item.getMimeType());

            // Items whose type is neither image nor video get no page.
            if (type == MediaTypeUtils.getImageType()){
                ImageFrament frament = new ImageFrament();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_media", item);
                frament.setArguments(bundle);

                fragments.add(frament);
            }else if (type == MediaTypeUtils.getVideoType()){
                VideoFragment fragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_media", item);
                fragment.setArguments(bundle);

                fragments.add(fragment);
            }

        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }


            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags the fragments it keeps by item id. Using each
                // fragment's hashCode instead of the position stops a rebuilt adapter from
                // reusing, after a removal, the fragment that formerly sat at a position.
                return fragments.get(position).hashCode();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //上一页暂停
                ((Playable)fragments.get(currentPosition)).pause();

                currentPosition = position;

                // The title is 1-based: position 0 of 5 items reads "1/5".
                tvTitle.setText(String.format("%d/%d", position+1, mediaList.size()));

                updateEditorVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps without scrolling. The title and buttons are set directly afterwards, because no
        // page-selected callback comes when the start position is already current.
        viewPager.setCurrentItem(currentPosition, false);
        tvTitle.setText(String.format("%d/%d", currentPosition+1, mediaList.size()));

        updateEditorVisibility();
    }


    //根据当前页的类型更新编辑和原图按钮的可见性
    private void updateEditorVisibility(){
        // When not editable nothing changes here, so the buttons keep the state initViews gave
        // them.
        if (editable){
            int type = MediaTypeUtils.getMediaType(mediaList.get(currentPosition).getMimeType());

            if (type == MediaTypeUtils.getImageType()){
                tvEditor.setVisibility(View.VISIBLE);
                if (!compress){
                    tvOriginPic.setVisibility(View.GONE);
                    imgOriginPic.setVisibility(View.GONE);
                }else {
                    imgOriginPic.setVisibility(View.VISIBLE);
                    tvOriginPic.setVisibility(View.VISIBLE);
                }
            }else {
                tvEditor.setVisibility(View.GONE);
                imgOriginPic.setVisibility(View.GONE);
                tvOriginPic.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        imgBack.setOnClickListener(null);
        tvEditor.setOnClickListener(null);
        imgOriginPic.setOnClickListener(null);
        btnSendPic.setOnClickListener(null);

        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // Edited notes are keyed by URL, which onClick set from each image's path; with
            // duplicate URLs the last note wins.
            List<NoteItem> list = SvgLauncher.getSvgList(data);

            Map<String, NoteItem> map = new HashMap<>();
            for (NoteItem item : list) {
                map.put(item.getUrl(), item);
            }

            for (MediaItem item : mediaList) {
                NoteItem noteItem = map.get(item.getPath());
                if (noteItem != null) {

                    // A non-empty getTime() value replaces the item's path, while the note's
                    // picture is copied in either case.
                    if (!TextUtils.isEmpty(noteItem.getTime())){
                        item.setPath(noteItem.getTime());
                    }
                    item.setPicture(noteItem.getPicture());
                }
            }

            //压缩处理
            if (compress && !imgOriginPic.isSelected()){
                List<MediaItem> compressList = new ArrayList<>();
                for (MediaItem item : mediaList) {
                    if (MediaTypeUtils.getMediaType(item.getMimeType()) == MediaTypeUtils.getImageType()){
                        compressList.add(item);
                    }
                }

                if (compressList.size() > 0){
                    compressMediaTo(compressList, savePath, maxSize, new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed compression still returns the list with RESULT_OK and
                            // closes, just like success.
                            setResult(Activity.RESULT_OK, MediaSelector.toIntent((ArrayList<MediaItem>) mediaList));
                            finish();
                        }

                        @Override
                        public void onSuccess(List<MediaItem> list) {
                            //返回
                            Intent intent = MediaSelector.toIntent((ArrayList<MediaItem>) mediaList);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                }

            }else {
                //返回
                setResult(Activity.RESULT_OK, MediaSelector.toIntent((ArrayList<MediaItem>) mediaList));
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                onBackClick(v);
                break;
            case R.id.tv_editor:
                // Builds the editor list from images only, and imgIndex is the current item's rank
                // among them, found by reference. For example, items [video, image, image] with
                // currentPosition 2 give imgIndex 1, while a video page leaves it at 0.
                List<NoteItem> imgList = new ArrayList<>();
                int imgIndex = 0;
                for (MediaItem item : mediaList) {
                    if (MediaTypeUtils.getMediaType(item.getMimeType()) == MediaTypeUtils.TYPE_IMAGE){
                        if (item == mediaList.get(currentPosition)) imgIndex = imgList.size();
                        NoteItem noteItem = new NoteItem();
                        noteItem.setUrl(item.getPath());
                        imgList.add(noteItem);
                    }
                }

                // With no images, nothing is launched.
                if (imgList.size() > 0){

                    SvgLauncher.from(activity)
                            .setMode(ShareSetting.MODE_ALL)
                            .setIndex(imgIndex)
                            .setSvgList(imgList)
                            .startForResult(REQUEST_EDIT);
                }
                break;
            case R.id.img_origin_pic:
                // Flips the original-picture choice, which the send and edit-result paths read.
                imgOriginPic.setSelected(!imgOriginPic.isSelected());
                break;
            case R.id.btn_send_pic:

                //视频停止播放
                Fragment f = fragments.get(currentPosition);
                // A video on the current page is paused before the screen closes.
                if (f instanceof VideoFragment){
                    ((Playable) f).pause();
                }


                if (compress && !imgOriginPic.isSelected()){

                    List<MediaItem> compressList = new ArrayList<>();
                    for (MediaItem item : mediaList) {
                        if (MediaTypeUtils.getMediaType(item.getMimeType()) == MediaTypeUtils.getImageType()){
                            compressList.add(item);
                        }
                    }


                    // With compression on but no images, the list is returned at once.
                    if (compressList.size() > 0) {
                        compressMediaTo(compressList, savePath, maxSize, new CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                setResult(Activity.RESULT_OK, MediaSelector.toIntent((ArrayList<MediaItem>) mediaList));
                                finish();
                            }

                            @Override
                            public void onSuccess(List<MediaItem> list) {

                                //返回
                                Intent intent = MediaSelector.toIntent((ArrayList<MediaItem>) mediaList);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        setResult(Activity.RESULT_OK, MediaSelector.toIntent((ArrayList<MediaItem>) mediaList));
                        finish();
                    }
                }else {
                    //返回
                    setResult(Activity.RESULT_OK, MediaSelector.toIntent((ArrayList<MediaItem>) mediaList));
                    finish();
                }

                break;
        }
    }

    //选定列表移除
    public interface MediaSelectListener{
        void onItemSelected(MediaItem item);
    }

    //视频播放控制
    public interface Playable{
        /**
         * Implemented by the pages; pause is called when a page is left and before sending.
         */
        void pause();
        void resume();
    }

    public void onFragmentClick(View v){
    }

    /**==================rxbus=====================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(TypedValue2 typedValue) {
        // Only removal and edits-saved events act; other kinds are ignored.
        switch (typedValue.getKind()){
            case TypedValue2.KIND_ITEM_REMOVED:
                String path = (String) typedValue.getValue();

                // Finds the first item whose path equals the removed path; -1 means no match, and
                // then nothing changes.
                int index = -1;
                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i).getPath().equals(path)){
                        index = i;
                        break;
                    }
                }

                if (index >= 0){

                    mediaList.remove(index);
                    if (mediaList.size() == 0){
                        finish();
                        return;
                    }

                    // Clamps the position when the last item was removed. For example, with 3
                    // items and currentPosition 2, removing index 2 leaves 2 items and sets
                    // currentPosition to 1.
                    if (currentPosition >= mediaList.size()){
                        currentPosition = mediaList.size()-1;
                    }

                    // Removed at the same index as in mediaList, so the pages stay aligned with
                    // the items.
                    fragments.remove(index);

                    //重置viewpager数据源
                    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            return fragments.get(position);
                        }

                        @Override
                        public int getCount() {
                            return fragments.size();
                        }


                        @Override
                        public long getItemId(int position) {
                            return fragments.get(position).hashCode();
                        }
                    });
                    // The new adapter reloads the pages from the shortened list, and the pager is
                    // moved to the clamped position without scrolling.
                    viewPager.setCurrentItem(currentPosition, false);

                    btnSendPic.setText(String.format("发送(%d)", mediaList.size()));

                    //刷新标题位置
                    currentPosition = viewPager.getCurrentItem();

                    // currentPosition was just re-read from the pager, so the title matches the
                    // page actually shown.
                    tvTitle.setText(String.format("%d/%d", currentPosition+1, mediaList.size()));
                    updateEditorVisibility();
                }

                break;
            case TypedValue2.KIND_EDITS_SAVED:
                // An edits-saved event closes the preview without setting a result here.
                finish();
                break;
        }
    }

}
