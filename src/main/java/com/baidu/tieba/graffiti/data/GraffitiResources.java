/*
 * Builds two ordered lists of drawable resource ids, twenty graffiti icons and twenty template
 * icons, in a static initializer that runs once when the class loads. Both getters hand back those
 * same static lists, so every instance sees one shared pair and no per-instance state exists.
 */
package com.baidu.tieba.graffiti.data;

import com.baidu.tieba.R;

import java.util.ArrayList;
import java.util.List;

public class GraffitiResources {
    /**
     * Static and mutable, so it is filled once per class load and shared by every instance; it
     * holds graffiti_1 to graffiti_20 in that order.
     */
    public static List<Integer> graffitiIcons = new ArrayList<>();
    /**
     * Filled the same way with graffiti_template_1 to graffiti_template_20, so index i holds
     * template i+1.
     */
    public static List<Integer> graffitiTemplateIcons = new ArrayList<>();

    static {
        // Insertion order fixes list order: index 0 is graffiti_1 and index 19 is graffiti_20,
        // matching the twenty adds for each list.
        graffitiIcons.add(R.drawable.graffiti_1);
        graffitiIcons.add(R.drawable.graffiti_2);
        graffitiIcons.add(R.drawable.graffiti_3);
        graffitiIcons.add(R.drawable.graffiti_4);
        graffitiIcons.add(R.drawable.graffiti_5);
        graffitiIcons.add(R.drawable.graffiti_6);
        graffitiIcons.add(R.drawable.graffiti_7);
        graffitiIcons.add(R.drawable.graffiti_8);
        graffitiIcons.add(R.drawable.graffiti_9);
        graffitiIcons.add(R.drawable.graffiti_10);
        graffitiIcons.add(R.drawable.graffiti_11);
        graffitiIcons.add(R.drawable.graffiti_12);
        graffitiIcons.add(R.drawable.graffiti_13);
        graffitiIcons.add(R.drawable.graffiti_14);
        graffitiIcons.add(R.drawable.graffiti_15);
        graffitiIcons.add(R.drawable.graffiti_16);
        graffitiIcons.add(R.drawable.graffiti_17);
        graffitiIcons.add(R.drawable.graffiti_18);
        graffitiIcons.add(R.drawable.graffiti_19);
        graffitiIcons.add(R.drawable.graffiti_20);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_1);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_2);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_3);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_4);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_5);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_6);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_7);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_8);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_9);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_10);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_11);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_12);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_13);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_14);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_15);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_16);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_17);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_18);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_19);
        graffitiTemplateIcons.add(R.drawable.graffiti_template_20);
    }

    /**
     * Returns the static list itself rather than a copy, so a change made by any caller shows up
     * for every instance and later caller.
     */
    public List<Integer> getGraffitiIcons() {
        return graffitiIcons;
    }

    /**
     * Same sharing as getGraffitiIcons, applied to the template list.
     */
    public List<Integer> getTemplateIcons() {
        return graffitiTemplateIcons;
    }
}
