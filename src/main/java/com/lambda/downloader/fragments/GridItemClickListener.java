/*
 * Grid tap handler that opens the options dialog for the tapped position; that position later
 * indexes the adapter.
 */
package com.lambda.downloader.fragments;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final VideoGridFragment fragment;

    GridItemClickListener(VideoGridFragment videoGridFragment) {
        fragment = videoGridFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showItemOptions(position);
    }
}
