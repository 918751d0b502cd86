/*
 * Binds a row that offers switching to the located city. The article's title holds the city name,
 * and an empty title collapses the row's prompt and spacer.
 */
package com.ralreza.prototype.ui.feed.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.shark.R;
import com.ralreza.prototype.data.model.Feed.Article;

public class LocateHolder extends BaseHolder {

    private final HLTextView textToLocatedView;
    private final LinearLayout changeToLocatedView;
    private final View spacerView;

    public LocateHolder(View itemView) {
        super(itemView);
        spacerView = itemView.findViewById(R.id.spacer);
        textToLocatedView = itemView.findViewById(R.id.textToLocated);
        changeToLocatedView = itemView.findViewById(R.id.change_to_located);
    }

    @Override
    public void bind(Object item) {
        Article article = (Article) item;
        // Both the spacer and the prompt go GONE together, so an empty title leaves no gap.
        if (TextUtils.isEmpty(article.getTitle())) {
            changeToLocatedView.setVisibility(View.GONE);
            spacerView.setVisibility(View.GONE);
        } else {
            spacerView.setVisibility(View.VISIBLE);
            changeToLocatedView.setVisibility(View.VISIBLE);
            // The title is passed as the format argument of the string resource, and both views
            // are made visible again because a recycled row may have hidden them.
            textToLocatedView.setText(itemView.getContext().getString(R.string.fragment_article_change_to_located_city, article.getTitle()));
        }
    }
}
