/*
 * Holds one article feed and builds its mixed item list: articles in order, with the list of
 * masters and single concepts placed between them. With sortMode 1, concepts are reshuffled on
 * each build; any other value reuses the order from the last shuffle. name and hasMore are stored
 * for callers.
 */
package com.alveza.sixapp.reader.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataModel {
    private String name;
    private int sortMode = 1;
    private boolean hasMore;
    private List<ArticleData> articles;

    private List<Master> masters;
    private List<InsuranceConcept> concepts;
    private List<InsuranceConcept> shuffledConcepts;


    /**
     * Returns a raw list that mixes ArticleData, InsuranceConcept and one List<Master>, so callers
     * must tell items apart by type. It works on copies, leaving stored lists untouched, and
     * returns empty when there are no articles. Example with 10 articles, masters and 2 concepts:
     * articles 1–4, the masters list, concept 1, articles 5–8, concept 2, articles 9–10.
     */
    public List buildItems() {
        List items = new ArrayList();

        if (articles == null || articles.isEmpty()) {
            return items;
        }

        List<ArticleData> queue = new ArrayList<>();
        queue.addAll(articles);
        int count = 0;

        List<Master> masters2News = new ArrayList<>();
        if (masters != null) {
            masters2News.addAll(masters);
        }
        List<InsuranceConcept> conceptsToNews = new ArrayList<>();
        if (concepts != null) {
            // Shuffle anew only when sortMode is 1, otherwise reuse the previous order
            if (sortMode == 1) {
                conceptsToNews.addAll(concepts);
                Collections.shuffle(conceptsToNews);
                shuffledConcepts = new ArrayList<>(conceptsToNews);
            } else if (shuffledConcepts != null) {
                conceptsToNews.addAll(shuffledConcepts);
            }
        }

        int mastersCountIndex = 0;
        while (queue.size() > 0) {
            boolean hasMasters = masters2News != null && !masters2News.isEmpty();
            boolean hasConcepts = !conceptsToNews.isEmpty();

            // A gap opens after four articles, and only while masters or concepts are still
            // pending.
            if (count > 3 && (hasMasters || hasConcepts)) {
                // At the first gap mastersCountIndex is 4, so a non-empty masters list is inserted
                // there. Setting it to null keeps it from being added again.
                if (mastersCountIndex < 5 && hasMasters) {
                    items.add(masters2News);
                    masters2News = null;
                }

                // 每四条文章插一条保单小概念
                if (hasConcepts) {
                    items.add(conceptsToNews.remove(0));
                }
                // Restarts the count of four articles after every gap.
                count = 0;
            }
            items.add(queue.remove(0));
            mastersCountIndex++;
            count++;
        }
        return items;
    }
    public void setArticles(List<ArticleData> articles) {
        this.articles = articles;
    }

    public void setMasters(List<Master> masters) {
        this.masters = masters;
    }
    public void setConcepts(List<InsuranceConcept> concepts) {
        this.concepts = concepts;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * The first call creates the list. After setArticles, this adds to the caller's own list
     * rather than a copy.
     */
    public void appendArticles(List<ArticleData> articles) {
        if (this.articles == null) {
            this.articles = new ArrayList<>();
        }
        this.articles.addAll(articles);
    }
}
