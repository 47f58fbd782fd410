package com.ixletix.core.mybrands.model;

import java.util.List;

/**
 * The list is stored and returned as the same reference that was passed in, so it is null until
 * set and changes made by callers show here too.
 */
public class MyRecommendedBrandsResponse {
    private List<RecommendationGroups> recommendationGroups;

    /**
     * List of recommendation groups
     *
     * @return
     */
    public List<RecommendationGroups> getRecommendationGroups() {
        return recommendationGroups;
    }
    /**
     * Sets the list of recommendation groups
     *
     * @param recommendationGroups
     *        List of recommendation groups
     */
    public void setRecommendationGroups(List<RecommendationGroups> recommendationGroups) {
        this.recommendationGroups = recommendationGroups;
    }


    @Override
    public String toString()
    {
        return "ClassPojo [recommendationGroups = "+recommendationGroups+"]";
    }
}
