/*
 * Holds the paging and time-range fields shared by file searches. Its own toJsonString returns an
 * empty string, so a subclass such as MediaFileSearch builds the real message. The fields are
 * protected so that subclasses can read them.
 */
package com.calverel.library.model.dto;

public class FileSearchBase extends BaseRequest
{
    public void setChanNo (int chanNo)
    {
        this.chanNo = chanNo;
    }

    public void setIndex (int index)
    {
        this.index = index;
    }

    public void setOrder (int order)
    {
        this.order = order;
    }

    public void setPageSize (int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setStartTime (String startTime)
    {
        this.startTime = startTime;
    }

    public void setStopTime (String stopTime)
    {
        this.stopTime = stopTime;
    }

    @Override
    public String toJsonString ()
    {
        return "";
    }
    
    protected int chanNo;
    protected int index;
    protected int order;
    protected int pageSize;
    protected String startTime;
    protected String stopTime;

}
