/*
 * Binds an Article to a list row with a title, one image, comment line, author, time, a top flag
 * and optional action or share buttons. Several views are looked up by id and may be missing from
 * a given layout, so each use of them checks for null. The article is stored in the tags of the
 * row, delete button and whichever action buttons are shown, so code that reads those tags gets
 * the bound article. The time text is set separately through bindTime, and the selected state is
 * set through onSelectedChanged.
 */
package com.ralreza.prototype.ui.feed.holder;

import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.shark.R;
import com.ralreza.prototype.data.model.Feed.Article;
import com.ralreza.prototype.util.TimeFormatter;

public class ArticleHolder extends BaseHolder {

    private final HLTextView titleView;
    private final HLImageView iconView;
    private final HLTextView timeView;
    private final HLTextView commentView;
    private final HLTextView authView;

    /**
     * Null when the inflated layout has no delete view, since findViewById returns null for a
     * missing id.
     */
    private final HLImageView deleteView;

    /**
     * The two action views and the share view are also optional, and at most one group of them is
     * visible at a time.
     */
    private final View actionOneView;
    private final View actionTwoView;
    private final View shareView;

    private final HLTextView readCountView;

    /**
     * Optional; shown only for articles that report isTop.
     */
    private final View topFlagView;


    public ArticleHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        iconView = itemView.findViewById(R.id.icon);
        timeView = itemView.findViewById(R.id.time);
        commentView = itemView.findViewById(R.id.comment);
        authView = itemView.findViewById(R.id.auth);

        deleteView = itemView.findViewById(R.id.delete);

        actionOneView = itemView.findViewById(R.id.f);
        actionTwoView = itemView.findViewById(R.id.w);
        shareView = itemView.findViewById(R.id.share);

        topFlagView = itemView.findViewById(R.id.top_flag);

        readCountView = itemView.findViewById(R.id.read_count);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);

        // Tagging the delete view with the item lets code that reads the tag find out which
        // article it belongs to.
        if (deleteView != null) {
            deleteView.setTag(item);
        }

        Article article = (Article) item;

        // For top articles, the leading spaces push the start of the title right while the flag is
        // visible. Other rows get the plain title.
        if (article.isTop()) {
            if (topFlagView != null) {
                topFlagView.setVisibility(View.VISIBLE);
            }
            titleView.setText("         " + article.getTitle());
        } else {
            if (topFlagView != null) {
                topFlagView.setVisibility(View.GONE);
            }
            titleView.setText(article.getTitle());
        }
        // An article with no images leaves the icon as it is; only the first image is loaded, with
        // the default placeholder.
        if (article.getImageCount() > 0) {
            loadImage(iconView, article.getImage(0));
        }
        // Explicit comment text wins. Otherwise a count above zero is formatted through the string
        // resource, for example a count of 12 is passed in as the format argument. Otherwise the
        // line is hidden.
        if (!TextUtils.isEmpty(article.getCommentText())) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(article.getCommentText());
        } else {
            if (article.getCommentCount() > 0) {
                commentView.setText(itemView.getResources().getString(R.string.fragment_article_list_comment_format, article.getCommentCount()));
                commentView.setVisibility(View.VISIBLE);
            } else {
                commentView.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(article.getAuthor())) {
            authView.setVisibility(View.GONE);
        } else {
            authView.setVisibility(View.VISIBLE);
            authView.setText(article.getAuthor());
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the colour must be in a form it accepts.
            if (!TextUtils.isEmpty(article.getAuthorColor())) {
                authView.setTextColor(Color.parseColor(article.getAuthorColor()));
            }
        }
        // This only makes the time view visible; its text comes from bindTime.
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
        }
        // The def and join action types show the share button. Every other type shows the two
        // action buttons.
        if (article.isActionable()) {
            // 显示操作按钮
            switch (article.getActionType()) {
                case def:
                case join:
                    showShareAction(article);
                    break;
                default:
                    showActionButtons(article);
                    break;
            }
        } else {
            // Non-actionable articles hide all three buttons, because a recycled row may have
            // shown some of them.
            if (shareView != null) {
                shareView.setVisibility(View.GONE);
            }
            if (actionOneView != null) {
                actionOneView.setVisibility(View.GONE);
            }
            if (actionTwoView != null) {
                actionTwoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only the share view, tagged with the article, and hides both action views.
     */
    private void showShareAction(Article article) {
        if (shareView != null) {
            shareView.setTag(article);
            shareView.setVisibility(View.VISIBLE);
        }
        if (actionOneView != null) {
            actionOneView.setVisibility(View.GONE);
        }
        if (actionTwoView != null) {
            actionTwoView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both action views, each tagged with the article, and hides the share view.
     */
    private void showActionButtons(Article article) {
        if (actionOneView != null) {
            actionOneView.setTag(article);
            actionOneView.setVisibility(View.VISIBLE);
        }
        if (actionTwoView != null) {
            actionTwoView.setTag(article);
            actionTwoView.setVisibility(View.VISIBLE);
        }
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
    }

    /**
     * The selected state swaps the title between two colour resources: textColor2 when selected
     * and textColor1 otherwise.
     */
    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.textColor2));
        } else {
            titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.textColor1));
        }
    }

    /**
     * timestamp is in seconds, because the current time in milliseconds is divided by 1000 before
     * subtracting. For example, a current time of 1,000,000 s and a timestamp of 999,700 pass 300
     * seconds elapsed to TimeFormatter. A non-empty time text from the article is used as it is
     * and skips this.
     */
    @Override
    public void bindTime(Article article, long timestamp) {
        String time = article.getTimeText();
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        } else {
            timeView.setText(TimeFormatter.format(System.currentTimeMillis() / 1000 - timestamp));
        }
    }
}
