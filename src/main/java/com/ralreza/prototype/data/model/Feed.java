/*
 * Holds the data of feed rows. Article is a plain object whose setters return the article itself,
 * so a row is built in one chain such as new Article().setTitle(t).setTop(true), and ActionType
 * names what its action buttons do.
 */
package com.ralreza.prototype.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's models.
 */
public class Feed {

    /**
     * What an actionable article's buttons do: def and join offer sharing, split the two action
     * buttons.
     */
    public enum ActionType {
        def, join, split
    }

    /**
     * One feed row. Times are texts from the server; an empty time text leaves the holder to format
     * the elapsed time.
     */
    public static class Article {
        private String title;
        /**
         * Starts empty, so an article with no images counts 0 of them.
         */
        private List<String> images = new ArrayList<>();
        private String timeText;
        private String commentText;
        /**
         * Kept as a number beside commentText; nothing here keeps the two in step.
         */
        private int commentCount;
        private String author;
        /**
         * Kept as text, as it arrives; nothing here parses it.
         */
        private String authorColor;
        /**
         * Stays false until setTop is called, like actionable.
         */
        private boolean top;
        private boolean actionable;
        /**
         * Starts as def, so getActionType is not null unless setActionType(null) was called.
         */
        private ActionType actionType = ActionType.def;
        private String publishTime;

        public String getTitle() {
            return title;
        }

        public Article setTitle(String title) {
            this.title = title;
            return this;
        }

        public List<String> getImageList() {
            // Returns the article's own list, not a copy, so changes to it change the article.
            return images;
        }

        public int getImageCount() {
            return images.size();
        }

        public String getImage(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to getImageCount() - 1.
            return images.get(index);
        }

        public Article setImageList(List<String> images) {
            // Keeps the given list itself; it must not be null, since getImageCount and getImage
            // read it without a check.
            this.images = images;
            return this;
        }

        public String getTimeText() {
            return timeText;
        }

        public Article setTimeText(String timeText) {
            this.timeText = timeText;
            return this;
        }

        public String getCommentText() {
            return commentText;
        }

        public Article setCommentText(String commentText) {
            this.commentText = commentText;
            return this;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public Article setCommentCount(int commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public String getAuthor() {
            return author;
        }

        public Article setAuthor(String author) {
            this.author = author;
            return this;
        }

        public String getAuthorColor() {
            return authorColor;
        }

        public Article setAuthorColor(String authorColor) {
            this.authorColor = authorColor;
            return this;
        }

        public boolean isTop() {
            return top;
        }

        public Article setTop(boolean top) {
            this.top = top;
            return this;
        }

        public boolean isActionable() {
            return actionable;
        }

        public Article setActionable(boolean actionable) {
            this.actionable = actionable;
            return this;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public Article setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public Article setPublishTime(String publishTime) {
            this.publishTime = publishTime;
            return this;
        }
    }
}
