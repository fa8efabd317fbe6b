/*
 * Shows one image file in a note-capable graph view and overlays the SVG notes stored for it.
 * onCreateView binds the view, then calls loadImage, which picks a GIF, a cover-first or a plain
 * image load, and may fetch notes from the server. Notes arrive either from that request or, after
 * startNoteEdit opens the note editor, through onActivityResult under REQUEST_SVG. Taps go to the
 * host activity. Menu items go to PreviewUtils actions.
 */
package com.lc.hx.preview.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.preview.callback.PreviewActions;
import com.lc.hx.preview.callback.PreviewHost;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.svg.SvgLauncher;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.request.svg.RspSVG;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends BasePreviewFragment implements View.OnClickListener, PreviewActions {
    public static final int REQUEST_SVG = 102;
    @Bind(R.id.img_photo)
    NoteGraphView imgPhoto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pre_fragment_image, null);
        ButterKnife.bind(this, view);
        loadImage();
        return view;
    }

    /**
     * Needs previewFile from BasePreviewFragment.onCreate and a bound imgPhoto, so it runs only
     * after ButterKnife.bind.
     */
    private void loadImage() {
        final String fileId = previewFile.getFileId();
        String sName = previewFile.getFileName();
        String localPath = previewFile.getLocalPath();
        String originUrl = AppHelper.buildFileDownloadUrl(fileId);
        // A non-empty local path wins over the server URL: a file with a stored copy loads from
        // disk, while a null or empty path falls back to originUrl.
        String realUrl = TextUtils.isEmpty(localPath) ? originUrl : localPath;
        String animateUrl = previewFile.getAnimateUrl();

        // There are three loads, tried in order. A name judged a GIF loads animated, with its
        // source data cached on disk. Otherwise, a non-empty animateUrl is shown as a thumbnail
        // until realUrl arrives; that thumbnail is sized with override(500) and kept out of the
        // memory cache. Otherwise realUrl loads plainly.
        if (PreviewUtils.isGifFile(sName)) {
            ImageLoader.with(this)
                    .asGif()
                    .load(realUrl)
                    .placeholder(R.drawable.cloud_ic_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imgPhoto);
        } else if (!TextUtils.isEmpty(animateUrl)) {
            //gif 加载封面
            ImageLoader.with(this)
                    .load(realUrl)
                    .thumbnail(ImageLoader.with(this)
                            .load(animateUrl)
                            .skipMemoryCache(true)
                            .override(500)
                    )
                    .placeholder(R.drawable.cloud_ic_image_default)
                    .into(imgPhoto);
        } else {
            ImageLoader.with(this)
                    .load(realUrl)
                    .placeholder(R.drawable.cloud_ic_image_default)
                    .into(imgPhoto);
        }

        // Notes are fetched only when the loadSvg argument allows it and the file has a server id.
        // The image load does not wait for them.
        if (loadSvg && !TextUtils.isEmpty(fileId)) {
            loadSvgNotes(fileId);
        }
        imgPhoto.setOptMode(NoteGraphView.OptMode.NONE);
        imgPhoto.setOnClickListener(this);
    }

    /**
     * Each record's content is parsed as JSON into a FileSVG, then SvgFileConverter turns it into
     * a view note.
     */
    private void loadSvgNotes(final String fileId) {
        TransferClient.getInstance()
                .getSvgService()
                .getFileSvgs(fileId, "1", new HttpCallback2<List<RspSVG>>() {
                    @Override
                    public void onSuccess(List<RspSVG> rspSVGs) {
                        if (rspSVGs != null) {
                            List<com.lc.hx.svg.view.notes.NoteItem> noteList = new ArrayList<>();
                            List attrList = new ArrayList<>();
                            for (RspSVG rspSVG : rspSVGs) {
                                FileSVG fileSVG = JSON.parseObject(rspSVG.getContent(), FileSVG.class);
                                com.lc.hx.svg.view.notes.NoteItem noteItem = SvgFileConverter.readSvgView(fileSVG);
                                // Records the converter returns as null are skipped, so the list
                                // can be shorter than the response.
                                if (noteItem != null) {
                                    noteList.add(noteItem);
                                    attrList.add(noteItem.getAttrs());
                                }
                            }
                            // A non-null but empty response still replaces the notes with an empty
                            // list. A failed request leaves them as they were.
                            imgPhoto.setNoteList(noteList);
                        } else {
                            imgPhoto.setNotes(null, true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for REQUEST_SVG is applied; any other result keeps the notes
        // already shown.
        if (requestCode == REQUEST_SVG && resultCode == Activity.RESULT_OK) {
            List<com.lc.hx.svg.view.notes.NoteItem> notes = new ArrayList<>();
            List svgList = SvgLauncher.getSvgList(data);
            // Only the first returned note is read, matching the single file that startNoteEdit
            // passes. Its pages hold one ShapeData per shape.
            List<ShapeData> shapeDatas = ((NoteItem) svgList.get(0)).getPages();
            for (ShapeData shapeData : shapeDatas) {
                // The shape type is looked up from the shape's color value. A new note of that
                // type then receives the shape's attributes, and the rebuilt list replaces the
                // server notes.
                ShapeConfig.ShapeType shapeType = ShapeConfig.ShapeType.fromValue(shapeData.getColor());
                com.lc.hx.svg.view.notes.NoteItem noteItem = ShapeConfig.createShape(shapeType);
                noteItem.setAttrs(shapeData);
                notes.add(noteItem);
            }
            imgPhoto.setNotes(notes, true);
        }
    }

    @Override
    public void release() {
        if (imgPhoto != null) {
            // Resets the zoom to 1.0. The null check covers calls made before the view is bound.
            imgPhoto.setScale(1.0F, false);
        }

    }

    @Override
    public void startNoteEdit() {
        // The editor's note is named with the file's sid, not its file name.
        String sName = previewFile.getSid();
        String fileId = previewFile.getFileId();
        NoteItem noteItem = new NoteItem();
        noteItem.setId(fileId);
        noteItem.setFileName(sName);

        // Opens the editor in MODE_ONE for this single note. The result comes back under
        // REQUEST_SVG.
        SvgLauncher.from(this)
                .setMode(ShareSetting.MODE_ONE)
                .addSvg(noteItem)
                .setTitle("完成")
                .startForResult(REQUEST_SVG);
    }

    @Override
    public void showMenu() {
        PreviewUtils.showMenu(activity, new ActionDialog.ActionListener() {
            @Override
            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int pos) {
                // Positions follow the menu order: 0 forwards, 1 downloads, 2 opens the local copy.
                // Any other position does nothing.
                switch (pos) {
                    case 0:
                        PreviewUtils.share(activity, previewFile.getFileId(), previewFile.getFileName());
                        break;
                    case 1:
                        PreviewUtils.download(activity, previewFile);
                        break;
                    case 2:
                        PreviewUtils.openLocal(activity, previewFile.getFileId(), previewFile.getFileName(), previewFile.getLocalPath());
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Taps reach the host only if it implements PreviewHost; otherwise they are ignored.
        if (activity instanceof PreviewHost) {
            ((PreviewHost) activity).onFragmentClick(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any pending image load into imgPhoto as the view goes away.
        ImageLoader.with(this).clear(imgPhoto);
    }
}
