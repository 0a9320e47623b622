/*
 * Looks up the views of one attitude row a single time, so AttitudeAdapter can rebind a recycled
 * row without searching again. The row has a left and a right cell, each with a thumbnail, a count
 * text and a heart image.
 */
package com.baidu.tieba.graffiti.wall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;

public class AttitudeViewHolder extends TypeAdapter.ViewHolder {

    public LinearLayout itemLayout;
    public LinearLayout leftItem;
    public LinearLayout rightItem;
    public TextView leftNum;
    public TextView rightNum;
    public TbImageView leftImage;
    public TbImageView rightImage;
    public ImageView leftVoteView;
    public ImageView rightVoteView;
    public int columnCount = 3;

      /**
       * Each cast assumes the layout declares that id with that view type: a different type throws
       * ClassCastException, and a missing id leaves the field null.
       */
      public AttitudeViewHolder(View rootView) {
        super(rootView);
          itemLayout = (LinearLayout) rootView.findViewById(R.id.graffiti_item);
          leftItem = (LinearLayout) rootView.findViewById(R.id.graffiti_left_item);
          rightItem = (LinearLayout) rootView.findViewById(R.id.graffiti_right_item);
          leftNum = (TextView) rootView.findViewById(R.id.graffiti_left_num);
          rightNum = (TextView) rootView.findViewById(R.id.graffiti_right_num);
          leftImage = (TbImageView) rootView.findViewById(R.id.graffiti_left);
          rightImage = (TbImageView) rootView.findViewById(R.id.graffiti_right);
          leftVoteView = (ImageView) rootView.findViewById(R.id.iv_heart_left);
          rightVoteView = (ImageView) rootView.findViewById(R.id.iv_heart_right);
    }

}
