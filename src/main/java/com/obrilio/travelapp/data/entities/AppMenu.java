/*
 * Mutable holder for a travel's app menu, with one optional AppMenuItem per section. Setters fill
 * the sections, and the has-methods report whether each section was set.
 */
package com.obrilio.travelapp.data.entities;

/**
 * Fields start at zero or null, so a new menu reports every section as absent until its setter
 * runs.
 */
public class AppMenu implements Identifyable {
    private long id;
    /**
     * Stored as an int, unlike the long ids used elsewhere, so setTravelId takes an int.
     */
    private int travelId;
    private AppMenuItem program;
    private AppMenuItem attraction;
    private AppMenuItem map;
    private AppMenuItem page;
    private AppMenuItem travel;
    private AppMenuItem contact;
    private AppMenuItem weather;
    private AppMenuItem blogs;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTravelId() {
        return travelId;
    }

    public void setTravelId(int travelId) {
        this.travelId = travelId;
    }

    public AppMenuItem getProgram() {
        return program;
    }

    public void setProgram(AppMenuItem program) {
        this.program = program;
    }

    public AppMenuItem getAttraction() {
        return attraction;
    }

    public void setAttraction(AppMenuItem attraction) {
        this.attraction = attraction;
    }

    public AppMenuItem getMap() {
        return map;
    }

    public void setMap(AppMenuItem map) {
        this.map = map;
    }

    public AppMenuItem getTravel() {
        return travel;
    }

    public void setTravel(AppMenuItem travel) {
        this.travel = travel;
    }

    public AppMenuItem getContact() {
        return contact;
    }

    public void setContact(AppMenuItem contact) {
        this.contact = contact;
    }

    public AppMenuItem getWeather() {
        return weather;
    }

    public AppMenuItem getPage() {
        return page;
    }

    public void setPage(AppMenuItem page) {
        this.page = page;
    }

    public AppMenuItem getBlogs() {
        return blogs;
    }

    public void setBlogs(AppMenuItem blogs) {
        this.blogs = blogs;
    }

    public void setWeather(AppMenuItem weather) {
        this.weather = weather;
    }

    /**
     * Each presence check tests only for null. A hidden item still counts as present here; the
     * hidden flag is read separately through AppMenuItem.isHidden.
     */
    public boolean hasProgramItem() {
        return program != null;
    }

    public boolean hasAttractionItem() {
        return attraction != null;
    }

    public boolean hasMapItem() {
        return map != null;
    }

    public boolean hasPageItem() { return page != null; }

    public boolean hasBlogsItem() { return blogs != null; }

    /**
     * Uses the same null test as the other checks, though its name has no Item suffix.
     */
    public boolean hasTravel() {
        return travel != null;
    }

    public boolean hasContactItem() {
        return contact != null;
    }

    public boolean hasWeatherItem() {
        return weather != null;
    }
}
