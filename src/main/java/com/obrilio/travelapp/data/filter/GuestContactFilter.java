/*
 * Decides whether a Participant fits a free-text search by testing the search string, ignoring
 * case, against the participant's full name, phone number and server booked travel id. The search
 * string is mutable state shared by matches and isWhiteSpace, and a single instance serves as both
 * a Filter and a Predicate.
 */
package com.obrilio.travelapp.data.filter;

import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.util.Predicate;
import com.obrilio.util.StringUtils;

public class GuestContactFilter implements Filter<Participant>, Predicate<Participant> {
    /**
     * The search string that is used in the {@link #matches} method to filter guests
     */
    private String searchString;

    public GuestContactFilter() {
        // Starts from StringUtils.emptyString() rather than null, so a default-built filter holds
        // a non-null search string.
        searchString = StringUtils.emptyString();
    }

    public GuestContactFilter(String searchString) {
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    /**
     * Lets callers spot a null or blank search before filtering; matches itself does not consult
     * this check.
     */
    public boolean isWhiteSpace() {
        return StringUtils.isNullOrWhiteSpace(searchString);
    }

    @Override
    public boolean matches(Participant participant) {
        // String.valueOf turns the id into text so it can be compared with the search string like
        // the other two fields.
        String bookedTravelId = String.valueOf(participant.getServerBookedTravelId());
        String fullName = participant.getFullName();
        String phoneNumber = participant.getPhoneNumber();

        // The OR short-circuits: the phone check runs only if the name misses, and the id check
        // only if both miss.
        return StringUtils.containsIgnoreCase(fullName, searchString)
                || StringUtils.containsIgnoreCase(phoneNumber, searchString)
                || StringUtils.containsIgnoreCase(bookedTravelId, searchString);

    }

    @Override
    public boolean apply(Participant instance) {
        // Predicate adapter that delegates to matches, so both interfaces give identical results.
        return matches(instance);
    }
}
