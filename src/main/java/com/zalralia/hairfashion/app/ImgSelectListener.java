/*
 * Toggles the selection of one image in the grid. It keeps the checkbox, the overlay, the
 * per-image selected flag and the activity's selected file list in step. It also refreshes the
 * preview and done button labels with the current count. A new selection is refused with a toast
 * once maxPicNum files are chosen.
 */
package com.zalralia.hairfashion.app;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zalralia.hairfashion.adapter.ImageGridAdapter;
import com.zalralia.hairfashion.util.ToastUtil;

class ImgSelectListener implements ImageGridAdapter.OnImageClickListener {

    final ImgsActivity activity;

    ImgSelectListener(ImgsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(View view, int position, CheckBox checkBox, View overlayView) {
        // The file name is taken from the traversal list at the grid position, so that list and
        // imageInfos must share the grid's order.
        String fileName = (String) activity.traversal.filecontent.get(position);
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            activity.imageInfos.get(position).setSelected(false);
            overlayView.setVisibility(View.GONE);
            // Removes the file by value, so the first matching name is dropped from the selection.
            activity.selectedFiles.remove(fileName);
            // With nothing selected the label is plain text; otherwise it shows count over limit,
            // e.g. 2 of 9 gives 预览(2/9).
            activity.previewButton.setText(activity.selectedFiles.size() == 0 ? "预览" : "预览(" + activity.selectedFiles.size() + "/" + activity.maxPicNum + ")");
            activity.selectNumText.setText(activity.selectedFiles.size() == 0 ? "完成" : "完成(" + activity.selectedFiles.size() + "/" + activity.maxPicNum + ")");
        } else {
            // The limit is checked before adding. For example, with maxPicNum 3 and 3 already
            // selected, only the toast is shown and no state changes.
            if (activity.selectedFiles.size() < activity.maxPicNum) {
                checkBox.setChecked(true);
                activity.imageInfos.get(position).setSelected(true);
                overlayView.setVisibility(View.VISIBLE);
                Log.i("img", "img choise position->" + position);
                activity.selectedFiles.add(fileName);
                activity.previewButton.setText(activity.selectedFiles.size() == 0 ? "预览" : "预览(" + activity.selectedFiles.size() + "/" + activity.maxPicNum + ")");
                activity.selectNumText.setText(activity.selectedFiles.size() == 0 ? "完成" : "完成(" + activity.selectedFiles.size() + "/" + activity.maxPicNum + ")");
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), "您最多只能选择" + activity.maxPicNum + "张图片", Toast.LENGTH_SHORT);
            }
        }
    }
}
