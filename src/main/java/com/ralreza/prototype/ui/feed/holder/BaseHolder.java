/*
 * Base view holder for the feed rows. bind stores the item as the row's tag, and the other hooks
 * do nothing until a subclass overrides them.
 */
package com.ralreza.prototype.ui.feed.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreza.library.util.ImageLoader;
import com.ralreza.news.shark.R;
import com.ralreza.prototype.data.model.Feed.Article;

public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses call this first so that the row's tag always holds the bound item.
     */
    public void bind(Object item) {
        itemView.setTag(item);
    }

    public void setEditMode(boolean editMode) {
        // NO-OP
    }

    public void onSelectedChanged(boolean selected) {
        // NO-OP Override it.
    }

    public void bindTime(Article article, long timestamp) {
        // NO-OP Override it.
    }

    /**
     * Shared image helper that loads the URL with the default small placeholder drawable.
     */
    protected static void loadImage(ImageView view, String url) {
        ImageLoader.loadWithPlaceholder(view, url, R.drawable.img_default_s);
    }
}
