/*
 * Turns JSON objects into Category id/name pairs. getCategories runs each element of an array
 * through getCategory and collects the results in order.
 */
package com.ma.flashsdk.GifProvider.models;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category {
    private String id;
    private String name;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static Category getCategory(JSONObject object){
        Category category =new Category();
        try {

            if(object.has("id") && !object.isNull("id")){
                category.setId(object.getString("id"));
            }
            if(object.has("name") && !object.isNull("name")){
                category.setName(object.getString("name"));
            }
            // Both keys write the name field, and this check runs last, so display_name wins when
            // both keys are present.
            if(object.has("display_name") && !object.isNull("display_name")){
                category.setName(object.getString("display_name"));
            }


        }catch (Exception e){
            Log.e("getCategory", "Exception: " +e.toString() );
        }
        return category;
    }

    public static ArrayList<Category> getCategories(JSONArray jsonArray){
        ArrayList<Category> categories =new ArrayList<>();
        try {
            // A null or empty array yields an empty list. If an element fails, the items already
            // added are kept and the rest are dropped.
            if(jsonArray != null && jsonArray.length() > 0){
                for (int i =0; i< jsonArray.length(); i++){
                    categories.add(getCategory(jsonArray.getJSONObject(i)));
                }
            }

        }catch (Exception e){
            Log.e("getCategories", "Exception: " +e.toString() );
        }
        return categories;
    }
}
