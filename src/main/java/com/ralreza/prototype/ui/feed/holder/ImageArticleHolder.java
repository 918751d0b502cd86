/*
 * Binds an Article to a list row with up to three images, plus title, comment line, author, time,
 * top flag and optional action or share buttons. bind runs on every reuse of the row, so each
 * image slot, button and label has its visibility set again from the new article. Optional views
 * that the layout may lack are null-checked before use. The article is stored in the row's tag and
 * in the tags of the delete and visible action views. The time text is set separately through
 * bindTime.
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

import java.util.List;

public class ImageArticleHolder extends BaseHolder {

    private final HLTextView titleView;
    private final HLImageView icon1View;
    private final HLImageView icon2View;
    private final HLImageView icon3View;
    private final HLTextView timeView;
    private final HLTextView commentView;
    private final HLTextView authView;

    /**
     * Null when the layout has no delete view; the action, share and top-flag views below can be
     * null in the same way.
     */
    private final HLImageView deleteView;

    private final View actionOneView;
    private final View actionTwoView;
    private final View shareView;
    private final View topFlagView;


    private final HLTextView readCountView;

    public ImageArticleHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        icon1View = itemView.findViewById(R.id.icon1);
        icon2View = itemView.findViewById(R.id.icon2);
        icon3View = itemView.findViewById(R.id.icon3);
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

        // The delete view is tagged with the item so that reading its tag gives the article.
        if (deleteView != null) {
            deleteView.setTag(item);
        }

        Article article = (Article) item;

        // For top articles, the leading spaces push the title right while the flag is visible.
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

        // With no images, all three slots are GONE.
        if (article.getImageCount() == 0) {
            icon1View.setVisibility(View.GONE);
            icon2View.setVisibility(View.GONE);
            icon3View.setVisibility(View.GONE);
        } else {
            // The slot count comes from the list's size.
            List<String> imgs = article.getImageList();
            int imgCount = imgs.size();
            // Slots that this article leaves empty are hidden, as a recycled row may show them.
            icon2View.setVisibility(View.GONE);
            icon3View.setVisibility(View.GONE);
            // Indexes 0 to 2 map to the three slots, and higher indexes match no case. Three or
            // more images fill every slot; one image shows only slot 1. Each image is loaded with
            // the default placeholder through loadImage.
            for (int i = 0; i < imgCount; i++) {
                switch (i) {
                    case 0:
                        icon1View.setVisibility(View.VISIBLE);
                        loadImage(icon1View, imgs.get(0));
                        break;
                    case 1:
                        icon2View.setVisibility(View.VISIBLE);
                        loadImage(icon2View, imgs.get(1));
                        break;
                    case 2:
                        icon3View.setVisibility(View.VISIBLE);
                        loadImage(icon3View, imgs.get(2));
                        break;
                }
            }
        }

        // Comment text takes priority. Failing that, a positive count is formatted through the
        // string resource. With neither, the line is hidden.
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
        if (TextUtils.isEmpty(article.getAuthor())) {
            authView.setVisibility(View.GONE);
        } else {
            authView.setVisibility(View.VISIBLE);
            authView.setText(article.getAuthor());
            // The colour string is parsed with ColorParser, not Color.parseColor as in
            // ArticleHolder.
            if (!TextUtils.isEmpty(article.getAuthorColor())) {
                authView.setTextColor(ColorParser.parse(article.getAuthorColor()));
            }
        }

        // Only visibility is set here; the text comes from bindTime.
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
        }

        // Only join shows the share button. Both split and every other type, including def, show
        // the two action buttons.
        if (article.isActionable()) {
            // 显示操作按钮
            switch (article.getActionType()) {
                case join:
                    showShareAction(article);
                    break;
                case split:
                    showActionButtons(article);
                    break;
                default:
                    showActionButtons(article);
                    break;
            }
        } else {
            // Non-actionable articles hide every button, since a recycled row may have shown them.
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
     * Shows the share view, tagged with the article, and hides both action views.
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

    @Override
    public void onSelectedChanged(boolean selected) {
        // The title colour switches between textColor2 when selected and textColor1 otherwise.
        if (selected) {
            titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.textColor2));
        } else {
            titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.textColor1));
        }
    }

    @Override
    public void bindTime(Article article, long timestamp) {
        // The article's own time text wins. Otherwise, the elapsed seconds are now in seconds
        // minus timestamp: for example, 1,000,000 minus 999,400 gives 600, which is passed to
        // TimeFormatter.
        String time = TextUtils.isEmpty(article.getTimeText()) ? TimeFormatter.format(System.currentTimeMillis() / 1000 - timestamp) : article.getTimeText();
        timeView.setText(time);
    }
}
