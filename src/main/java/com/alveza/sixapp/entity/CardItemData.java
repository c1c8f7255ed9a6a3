/*
 * One row of a card list that is an item, a header or a scene, as type says. Each of the three
 * payloads starts as an empty object, so it is non-null unless the JSON holds an explicit null.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class CardItemData {
    @SerializedName("type")
    public Type type;
    @SerializedName("item_data")
    public CardListBean.CardBean itemData = new CardListBean.CardBean();
    @SerializedName("header_data")
    public CardHeader headerData = new CardHeader();
    @SerializedName("scene_data")
    public SceneItem sceneData = new SceneItem();

    public enum Type {
        ITEM,
        HEADER,
        SCENE
    }


}
