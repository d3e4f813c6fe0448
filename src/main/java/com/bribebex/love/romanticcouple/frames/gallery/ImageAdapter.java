/*
 * Adapts an array of image file paths for a grid: each cell is a square a third of the screen
 * wide, cropped to fill, and shows its file decoded afresh on every call.
 */
package com.bribebex.love.romanticcouple.frames.gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final String[] imagesArray;

    public ImageAdapter(Context context, String[] imagesArray) {
        this.context = context;
        this.imagesArray = imagesArray;
    }

    @Override
    public int getCount() {
        return imagesArray.length;
    }

    @Override
    public Object getItem(int position) {
        return imagesArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the size and crop it was given when made; only its bitmap is
        // replaced.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Integer division: a 1080 px wide screen gives 360 px cells, so three fit across.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // decodeFile gives null for a file it cannot read, which leaves the cell blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagesArray[position]));
        return imageView;
    }
}
