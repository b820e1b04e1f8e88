package com.talmelin.core.models.store;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A book as the book API describes it. */
public class BookStore {

    /** Free metadata (e.g. "Title", "Author(s)"). */
    public static class Metas {
        public Map<String, Object> value = new HashMap<>();
    }

    public Long $created_at;
    public Long $updated_at;
    public Long export_date;
    public Long unzipped_size;
    public Long licenseEndDate;
    public String id;
    public String project_id;
    public String book_content_id;
    public String title;
    public String subtitle;
    public String description;
    public String currency;
    public String cover;
    public String format;
    public String book_type;
    public String version;
    public String author;
    public String authors;
    public String isbn;
    public String purchase_id;
    public float price;
    public transient SkuDetails skuDetails;
    public Object link;
    public Metas metas;
    public Metas project_metas;
    public List<ContentStore> contents = new ArrayList<>();

    /** The store product id of the book, if it is sold in the app. */
    public String getInAppPurchaseId() {
        return purchase_id;
    }

    /** The id the book API knows the book by. */
    public String getApiID() {
        return id;
    }
}
