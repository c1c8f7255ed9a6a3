/*
 * Wraps Material or PosterInfo entries into home-page list items, tags each with a view type
 * constant and flags the item built from index 0. Both factory methods filter the same way: an
 * entry whose type resolves to -1 is dropped, and a null list gives an empty result. The two
 * getType overloads map a string name or an integer code onto the same constants.
 */
package com.alveza.sixapp.entity.Item;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.Material;
import com.alveza.sixapp.poster.bean.PosterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Function 主页的一个item的对象
 */

public class HomeMaterialItem {

    public static final int TypeArticle = 0;
    public static final int TypePoster = 1;
    public static final int TypeLogon = 2;
    
    public Material material;
    public PosterInfo posterInfo;
    public int type;
    /**
     * True only for the item built from the input's first element; if that element is dropped, no
     * item in the result is marked first.
     */
    public boolean isFirst;

    public static List<HomeMaterialItem> createMaterialItem(List<Material> list){
        List<HomeMaterialItem> result = new ArrayList<>();
        if(list == null){
            return result;
        }
        int size = list.size();
        for(int i=0;i<size;i++){
            int type = getType(list.get(i).type);
            if(type != -1){
                HomeMaterialItem item = new HomeMaterialItem();
                item.material = list.get(i);
                item.type = type;
                if(i == 0){
                    item.isFirst = true;
                }
                result.add(item);
            }
        }
        return result;
    }

    public static List<HomeMaterialItem> createPosterItem(List<PosterInfo> list){
        List<HomeMaterialItem> result = new ArrayList<>();
        if(list == null){
            return result;
        }
        int size = list.size();
        for(int i=0;i<size;i++){
            int type = getType(list.get(i).materialType);
            if(type != -1){
                HomeMaterialItem item = new HomeMaterialItem();
                item.posterInfo = list.get(i);
                item.type = type;
                if(i == 0){
                    item.isFirst = true;
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Maps "article", "poster" and "logion" to 0, 1 and 2, which match TypeArticle, TypePoster and
     * TypeLogon; an empty or unknown name gives -1.
     */
    public static int getType(String typeName) {
        if(StringUtils.isEmpty(typeName)){
            return -1;
        }
        int result = -1;
        switch (typeName){
            case "article":
                result = 0;
                break;
            case "poster":
                result = 1;
                break;
            case "logion":
                result = 2;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Code 2 gives TypePoster and code 3 gives TypeLogon; every other code gives -1, so an integer
     * code never yields TypeArticle.
     */
    public static int getType(int typeCode){
        int result = -1;
        switch (typeCode){
            case 2:
                result = TypePoster;
                break;
            case 3:
                result = TypeLogon;
                break;
            default:
                result = -1;
                break;
    }
        return  result;
    }
}
