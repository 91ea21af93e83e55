package com.dsstate.v2.vo;

/**
 * Stand-in for the analytics SDK's custom event (outside code): the values it is given, as text
 * "id,param,value,ext1".
 */
public class CustomEventVo {
    private String eventId;
    private String eventParam;
    private String eventParamValue;
    private String extStr1;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public void setEventParamValue(String eventParamValue) {
        this.eventParamValue = eventParamValue;
    }

    public void setExtStr1(String extStr1) {
        this.extStr1 = extStr1;
    }

    @Override
    public String toString() {
        return eventId + "," + eventParam + "," + eventParamValue + "," + extStr1;
    }
}
