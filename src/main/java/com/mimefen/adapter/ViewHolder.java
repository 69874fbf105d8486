/*
 * Holds one row's views and its text watcher for reuse across bindings.
 */
package com.mimefen.adapter;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

class ViewHolder {
    public ImageView frame;
    public ImageView image;
    public EditText title;
    public TextWatcher watcher;
}
