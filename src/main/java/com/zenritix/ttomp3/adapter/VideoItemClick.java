/*
 * Callbacks for open, delete and share taps, each given the view and the item string.
 */
package com.zenritix.ttomp3.adapter;

import android.view.View;

public interface VideoItemClick {
    void onVideoItemClick(View view,String text);
    void onVideoItemDelete(View view,String text);
    void onVideoItemShare(View view,String text);
}
