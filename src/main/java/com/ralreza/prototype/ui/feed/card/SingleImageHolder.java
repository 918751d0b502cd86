/*
 * Binds an Article to a single-image feed card with title, icon, time, comment text and author.
 * bind runs on each reuse of the row and resets every view from the new article, clearing the icon
 * when there is no image.
 */
package com.ralreza.prototype.ui.feed.card;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.shark.R;
import com.ralreza.prototype.data.model.Feed.Article;
import com.ralreza.prototype.ui.feed.holder.BaseHolder;

public class SingleImageHolder extends BaseHolder {
    private final HLTextView titleView;
    private final HLImageView iconView;
    private final HLTextView timeView;
    private final HLTextView commentView;
    private final HLTextView authView;

    public SingleImageHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        iconView = itemView.findViewById(R.id.icon);
        timeView = itemView.findViewById(R.id.time);
        commentView = itemView.findViewById(R.id.comment);
        authView = itemView.findViewById(R.id.auth);
    }

    @Override
    public void bind(Object item) {
        // super.bind stores the item as the row's tag before any view is filled.
        super.bind(item);
        // The cast throws ClassCastException if the item is not an Article.
        Article article = (Article) item;
        titleView.setText(article.getTitle());

        // Only the first image is used.
        if (article.getImageCount() > 0) {
            ImageLoader.load(iconView, article.getImage(0));
        } else {
            // A recycled row may still show, or be loading, the last article's image.
            Glide.with(iconView).clear(iconView);
        }
        // A null or empty time text shows the fixed fallback string instead.
        timeView.setText(TextUtils.isEmpty(article.getTimeText()) ? "刚刚" : article.getTimeText());
        commentView.setText(article.getCommentText());
        authView.setText(article.getAuthor());
    }
}
