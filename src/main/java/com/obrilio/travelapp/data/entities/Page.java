/*
 * Builds an immutable page record from one cursor row: header, menu name, info text and a
 * photo-set id. It then loads the photo set and the page's blogs from DbService using those ids.
 * Equality and hashing use only the six column values, so pages with identical columns compare
 * equal whatever their loaded photo set or blog list holds.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

import java.util.List;

public class Page implements Identifyable {

    public static final String TAG = Page.class.getSimpleName();

    private final long id;
    private final long severId;
    private final String header;
    private final String menuName;
    private final String info;
    /**
     * A single photo-set id, resolved by getPhotoSet in the constructor.
     */
    private final long photoIds;

    private final PhotoSet photoSet;
    private final List<Blog> blogs;

    /**
     * Create new Page instance.
     *
     * @param cursor     cursor with data of Page entity. This constructor will not close
     *                   cursor itself.
     * @param dbService  service used to load the related entities.
     */
    public Page(CustomCursor cursor,
                DbService dbService) {

        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }

        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        // Reads the current row; the cursor is neither moved nor closed here.
        id = cursor.getLongOrThrow("pagesid");
        severId = cursor.getLongOrThrow("pagesserverid");
        header = cursor.getStringOrThrow("pagesheader");
        menuName = cursor.getStringOrThrow("pagesmenuname");
        info = cursor.getStringOrThrow("pagesinfo");
        photoIds = cursor.getLongOrThrow("pagesphotoids");

        // The photo set is looked up by set id and the blogs by this page's local id, so id must
        // be read first.
        photoSet = dbService.getPhotoSet(photoIds);
        blogs = dbService.getBlogs(id);
    }

    @Override
    public long getId() {
        return id;
    }

    public long getSeverId() {
        return severId;
    }

    public String getHeader() {
        return header;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getInfo() {
        return info;
    }

    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    public long getPhotoIds() {
        return photoIds;
    }

    public List<Blog> getBlogs() {
        return blogs;
    }

    /**
     * photoSet and blogs are left out; they follow from photoIds and id, which are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Page page = (Page) o;

        if (id != page.id) return false;
        if (severId != page.severId) return false;
        if (photoIds != page.photoIds) return false;
        if (header != null ? !header.equals(page.header) : page.header != null) return false;
        if (menuName != null ? !menuName.equals(page.menuName) : page.menuName != null)
            return false;
        return !(info != null ? !info.equals(page.info) : page.info != null);

    }

    @Override
    public int hashCode() {
        // Starts from the id folded to 32 bits and mixes in each field with a multiply-by-31 step;
        // a null string adds 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (severId ^ (severId >>> 32));
        result = 31 * result + (header != null ? header.hashCode() : 0);
        result = 31 * result + (menuName != null ? menuName.hashCode() : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (int) (photoIds ^ (photoIds >>> 32));
        return result;
    }
}
