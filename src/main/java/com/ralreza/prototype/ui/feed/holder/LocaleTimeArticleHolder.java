/*
 * Binds an Article to a row that shows the publish time in one view and a relative time in a
 * separate locale-time view. bind fills the title, first image, comment line, author and publish
 * time, and tags the row, delete view and share view with the item. bindTime fills the locale-time
 * view. The title colour follows selection through onSelectedChanged.
 */
package com.ralreza.prototype.ui.feed.holder;

import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralreza.library.util.ColorParser;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.shark.R;
import com.ralreza.prototype.data.model.Feed.Article;
import com.ralreza.prototype.util.TimeFormatter;

public class LocaleTimeArticleHolder extends BaseHolder {

    private final HLTextView titleView;
    private final HLImageView iconView;
    private final HLTextView timeView;

    private final HLTextView commentView;
    private final HLTextView authView;

    private final HLTextView localeTimeView;

    /**
     * Null when the layout has no delete view, as findViewById returns null for a missing id; the
     * same holds for the share view.
     */
    private final HLImageView deleteView;

    private final View shareView;
    private final HLTextView readCountView;

    public LocaleTimeArticleHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        iconView = itemView.findViewById(R.id.icon);
        timeView = itemView.findViewById(R.id.time);
        commentView = itemView.findViewById(R.id.comment);
        authView = itemView.findViewById(R.id.auth);

        localeTimeView = itemView.findViewById(R.id.locale_time);

        deleteView = itemView.findViewById(R.id.delete);
        shareView = itemView.findViewById(R.id.share);

        readCountView = itemView.findViewById(R.id.read_count);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);

        if (deleteView != null) {
            deleteView.setTag(item);
        }

        // The share view is tagged with the item on every bind, with no check on whether the
        // article is actionable.
        if (shareView != null) {
            shareView.setTag(item);
        }

        Article article = (Article) item;
        titleView.setText(article.getTitle());
        // The first image is taken from the image list and loaded with the default placeholder.
        if (article.getImageCount() > 0) {
            loadImage(iconView, article.getImageList().get(0));
        }

        // Comment text wins. Otherwise a positive count is formatted through the string resource,
        // and with neither the line is hidden.
        if (!TextUtils.isEmpty(article.getCommentText())) {
            commentView.setText(article.getCommentText());
            commentView.setVisibility(View.VISIBLE);
        } else {
            if (article.getCommentCount() > 0) {
                commentView.setText(itemView.getResources().getString(R.string.fragment_article_list_comment_format, article.getCommentCount()));
                commentView.setVisibility(View.VISIBLE);
            } else {
                commentView.setVisibility(View.GONE);
            }
        }

        // The author view is always filled here, even when the author is empty; it is never
        // hidden.
        authView.setText(article.getAuthor());

        if (!TextUtils.isEmpty(article.getAuthorColor())) {
            authView.setTextColor(ColorParser.parse(article.getAuthorColor()));
        }

        // timeView holds the publish time, while the relative time goes to localeTimeView in
        // bindTime.
        timeView.setText(article.getPublishTime());
    }


    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.textColor3));
        } else {
            titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.textColor4));
        }
    }

    @Override
    public void bindTime(Article article, long timestamp) {
        String time = TextUtils.isEmpty(article.getTimeText()) ? TimeFormatter.format(System.currentTimeMillis() / 1000 - timestamp) : article.getTimeText();
        localeTimeView.setText(time);
    }
}
