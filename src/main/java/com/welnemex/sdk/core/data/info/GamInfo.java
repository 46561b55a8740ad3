/*
 * Singleton holding the current role's GAM data: the invite state, the code the role was invited
 * with, its own invite code, and the reward event list. setGamInfo replaces the state, invited
 * code and events but leaves the own invite code, which only setInviteCode and clearGamInfo
 * change. The refresh methods update single fields after later answers. The event list is never
 * null, so isEmpty and the five-star lookup can iterate it directly.
 */
package com.welnemex.sdk.core.data.info;

import java.util.ArrayList;

/**
 * GAM assistant state of the current role (GamEntity answers): invite-code binding and the reward
 * events (e.g. the five-star review event).
 */
public class GamInfo {
    public static final String EVENT_TYPE_FIVESTAR = "fivestar";

    private static final GamInfo INSTANCE = new GamInfo();

    /** 0 no invite code bound, 1 bound (prize claimable), 2 prize claimed. */
    private int inviteState;
    /**
     * Changed only through setGamInfo and refreshInvitedCode, stored as given.
     */
    private String invitedCode = "";
    /** The role's own invite code, to share with friends. */
    private String inviteCode = "";
    private ArrayList<EventItem> eventList = new ArrayList<>();

    private GamInfo() {
    }

    public static GamInfo getInstance() {
        return INSTANCE;
    }

    public void setGamInfo(int inviteState, String invitedCode, ArrayList<EventItem> eventList) {
        this.inviteState = inviteState;
        this.invitedCode = invitedCode;
        setEventList(eventList);
    }

    public void setEventList(ArrayList<EventItem> eventList) {
        // Null becomes an empty list; a non-null list is stored by reference.
        this.eventList = eventList != null ? eventList : new ArrayList<>();
    }

    public void clearGamInfo() {
        inviteState = 0;
        invitedCode = "";
        inviteCode = "";
        eventList = new ArrayList<>();
    }

    /** No GAM event for the current role. */
    public boolean isEmpty() {
        return eventList.isEmpty();
    }

    public EventItem getFirstFiveStarEvent() {
        // Returns the first event in list order whose type is "fivestar", or null if none matches;
        // an event with a null type is skipped because equals is called on the constant.
        for (EventItem item : eventList) {
            if (EVENT_TYPE_FIVESTAR.equals(item.eventType)) {
                return item;
            }
        }
        return null;
    }

    public int getInviteState() {
        return inviteState;
    }

    public void refreshInviteState(int inviteState) {
        this.inviteState = inviteState;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void refreshInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    public static class EventItem {
        public String eventId;
        public String eventType;
        /** 0 not started, 1 done (reward claimable), 2 reward claimed. */
        public int eventState;
        /** Gift code of the claimed reward, "" before. */
        public String eventGiftCode;

        public EventItem(String eventId, String eventType, int eventState, String eventGiftCode) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.eventState = eventState;
            this.eventGiftCode = eventGiftCode;
        }
    }
}
