/*
 * Fills a feed card that shows up to three article images alongside its title, time, comment text
 * and author. bind runs each time the row is reused, so every image slot's visibility is set again
 * from the new article. This keeps a slot from carrying over from the previous article.
 */
package com.ralreza.prototype.ui.feed.card;

import android.text.TextUtils;
import android.view.View;

import com.ralreza.library.util.ImageLoader;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.shark.R;
import com.ralreza.prototype.data.model.Feed.Article;
import com.ralreza.prototype.ui.feed.holder.BaseHolder;

import java.util.List;

public class MultiImageHolder extends BaseHolder {

    private final HLTextView titleView;
    private final HLImageView icon1View;
    private final HLImageView icon2View;
    private final HLImageView icon3View;
    private final HLTextView timeView;
    private final HLTextView commentView;
    private final HLTextView authView;

    public MultiImageHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        icon1View = itemView.findViewById(R.id.icon1);
        icon2View = itemView.findViewById(R.id.icon2);
        icon3View = itemView.findViewById(R.id.icon3);
        timeView = itemView.findViewById(R.id.time);
        commentView = itemView.findViewById(R.id.comment);
        authView = itemView.findViewById(R.id.auth);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        // The cast throws ClassCastException if the bound item is not an Article.
        Article article = (Article) item;
        titleView.setText(article.getTitle());

        // With no images, all three slots are GONE and so take no layout space.
        if (article.getImageCount() == 0) {
            icon1View.setVisibility(View.GONE);
            icon2View.setVisibility(View.GONE);
            icon3View.setVisibility(View.GONE);
        } else {
            // The loop bound comes from the list's own size, not from getImageCount.
            List<String> imgs = article.getImageList();
            int imgCount = imgs.size();
            // Slots that this article leaves empty are hidden, as a recycled row may show them.
            icon2View.setVisibility(View.GONE);
            icon3View.setVisibility(View.GONE);
            // Indexes 0 to 2 each fill one slot, and any higher index matches no case. A list of
            // five images therefore shows only the first three. With two images, slots 1 and 2
            // become visible and slot 3 stays hidden from the reset above.
            for (int i = 0; i < imgCount; i++) {
                switch (i) {
                    case 0:
                        icon1View.setVisibility(View.VISIBLE);
                        ImageLoader.load(icon1View, imgs.get(0));
                        break;
                    case 1:
                        icon2View.setVisibility(View.VISIBLE);
                        ImageLoader.load(icon2View, imgs.get(1));
                        break;
                    case 2:
                        icon3View.setVisibility(View.VISIBLE);
                        ImageLoader.load(icon3View, imgs.get(2));
                        break;
                }
            }
        }
        // A null or empty time text falls back to the same fixed string the other card holders
        // use.
        timeView.setText(TextUtils.isEmpty(article.getTimeText()) ? "刚刚" : article.getTimeText());
        commentView.setText(article.getCommentText());
        authView.setText(article.getAuthor());
    }
}
