/*
 * Binds an Article to a feed card with a title, one icon, comment text, author and a local time
 * label. The constructor looks up each view once, and bind, which runs on every reuse of the row,
 * overwrites all of them from the new article.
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

public class LocaleTimeHolder extends BaseHolder {
    private final HLTextView titleView;
    private final HLImageView iconView;
    private final HLTextView commentView;
    private final HLTextView authView;
    private final HLTextView localeTimeView;

    public LocaleTimeHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        iconView = itemView.findViewById(R.id.icon);
        commentView = itemView.findViewById(R.id.comment);
        authView = itemView.findViewById(R.id.auth);
        localeTimeView = itemView.findViewById(R.id.locale_time);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        // The cast throws ClassCastException if the adapter passes anything other than an Article.
        Article article = (Article) item;
        titleView.setText(article.getTitle());
        if (article.getImageCount() > 0) {
            // ImageLoader.load is called directly rather than BaseHolder.loadImage, which is the
            // helper that passes the default placeholder drawable.
            ImageLoader.load(iconView, article.getImage(0));
        } else {
            // A recycled row may still show, or be loading, the last article's image.
            Glide.with(iconView).clear(iconView);
        }
        commentView.setText(article.getCommentText());
        authView.setText(article.getAuthor());
        // TextUtils.isEmpty treats null and "" alike, so either one gets the fixed fallback text
        // instead of a blank label.
        localeTimeView.setText(TextUtils.isEmpty(article.getTimeText()) ? "刚刚" : article.getTimeText());
    }
}
