package unnamed;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Records screen-on intervals as parallel start/end arrays of fixed capacity. An interval whose
 * start equals its end and is non-zero is still open; it becomes complete when an off sample sets
 * its end and the count grows.
 */
public class ScreenIntervalTracker  {


    double startOffset = 0.0 ;
    double timeOffset = 0.0;

    int capacity = 500;
    long maxTimestamp = 90000000L;
    int resetDone=0;

    int debugFlag = 0;

    int inProgress = 0;

    long lastTimestamp = 0;

    long intervalCount = 0;
    long [] startTimes = new long[capacity];
    long [] endTimes= new long[capacity];

    int verbose = 1;

    public void setStartOffset(double start)
    {
       startOffset = start;
    }

    public void setTimeOffset(double offset)
    {
       timeOffset = offset;
    }

    public String formatDateTime(long timeStamp){

        String date = "";
        // Zero or negative timestamps give an empty string; any formatting failure leaves the
        // placeholder text.
        if (timeStamp>0)
        {
            date = "Inavlid";
        try{
            // timeOffset is added only here and in the raw value printed by describeInvalid;
            // formatTime shows the timestamp without it.
            timeStamp += (long) timeOffset;
            Date netDate = (new Date(timeStamp));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
            date = sdf.format(netDate);
        }
        catch(Exception ex){
        }
        }
        return date;
    }


    public String formatTime(long timeStamp){

        String date = "";
        if (timeStamp>0)
        {
           date = "Inavlid";
        try{
            Date netDate = (new Date(timeStamp));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
            date = sdf.format(netDate);

        }
        catch(Exception ex){
        }
        }
        return date;
    }

    public int getIntervalCount()
    {
        return (int)intervalCount;
    }

    public long getStartTime(int index)
    {
        long value = 0 ;
         // Indexes at or beyond intervalCount return 0 even when the array slot holds data, so
         // only completed intervals are visible.
         if ((index >= 0) && (index < intervalCount))
         {
            value = startTimes[index];
         }
         return value ;

    }
    public long getEndTime(int index)
    {
        long value = 0 ;
        if ((index >= 0) && (index < intervalCount))
        {
            value = endTimes[index];
        }
        return value;
    }


    public void reset()
    {
        // Clearing runs once per instance: after the first success every later call returns at
        // once, which is why addSample can call it on every sample without losing history.
        if (resetDone==1)
            return ;
        try{

            debugFlag = 0;
            inProgress = 0;
            lastTimestamp = 0;
            intervalCount = 0;
            // The end index is exclusive, so the last slot (capacity - 1) is not cleared.
            Arrays.fill(startTimes, 0/*int fromIndex*/, capacity - 1 /*int toIndex*/, 0/*long val */);
            Arrays.fill(endTimes, 0/*int fromIndex*/, capacity - 1 /*int toIndex*/, 0/*long val */);
            resetDone=1;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            resetDone = 0;
        }
    }

    public void setDebugFlag(int flag)
   {
      debugFlag= flag;
   }
    public void cutBefore(long xTimeStamp)
    {
        // Setting the flag here makes every later addSample return immediately, so no samples are
        // recorded after a cut.
        setDebugFlag(1);
        int i = 0;

        // true==(verbose==1) is just verbose==1; the dump prints durations and offsets in whole
        // seconds.
        if (true==(verbose==1) && (debugFlag == 1)) {

            for ( i=0; i < intervalCount ; i++)
            {
               long timestamp = startTimes[i] ;
               long nDuration = (int) ((endTimes[i] - timestamp) / 1000.0F);
               long nTime = (int) (timestamp / 1000.0F);
               String description = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!SCREEN_Intervals PreCut: !!!!![" + i + "] nDur: " + nDuration + " sec Displacement: " + nTime + " sec";
               System.out.println(description);
            }

        }

        // Intervals lying completely at or after the cut are dropped,
        // intervals spanning the cut are shortened to end at it.

        long cnt = intervalCount ;
        for ( i=0; i < intervalCount ; i++)
        {
            long st = startTimes[i];
            long et = endTimes[i];
            // Removal only lowers the count and does not compact the arrays, so it assumes the
            // dropped intervals are the trailing ones, as they are when samples arrive in time
            // order.
            if ((st >= xTimeStamp) && (et >= xTimeStamp))
            {
                cnt = cnt - 1;
            }
            else if ((st < xTimeStamp) && (et >= xTimeStamp))
            {
               endTimes[i] = xTimeStamp;
            }
        }

        // The slot at the new count may hold an open interval started before the cut; closing it
        // at the cut makes it count as complete. With cnt equal to capacity there is no such slot.
        if ((cnt>=0) && (cnt < capacity) && (startTimes[(int)cnt] == endTimes[(int)cnt]) && (startTimes[(int)cnt] > 0) && (startTimes[(int)cnt] < xTimeStamp))
        {
            endTimes[(int)cnt] = xTimeStamp;
            cnt = cnt + 1;
        }

        intervalCount = cnt;

        if (true==(verbose==1) && (debugFlag == 1)) {
            for ( i=0; i < intervalCount ; i++)
            {
                long timestamp = startTimes[i] ;
                long nDuration = (int) ((endTimes[i] - timestamp) / 1000.0F);
                long nTime = (int) (timestamp / 1000.0F);
                String description = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!SCREEN_Intervals PostCut: !!!!![" + i + "] nDur: " + nDuration + " sec Displacement: " + nTime + " sec";
                System.out.println(description);
            }
        }
    }

    // validate a sample value (nbIsScreenOn, timestamp) versus history of samples and preconditions (time range, etc.)
    // nbIsScreenOn : 1 -> screen on, any other value -> screen off
    // timestamp: sample time in milliseconds, valid within 0..maxTimestamp
    //
    // Condition: if isn't that the start of first screen on interval : nbIsScreenOn = 1,
    // then the time of this sample should be no earlier than the time of the first sample of the incomplete last screen interval
    // by default all samples are expected to come in order of their time stamp


    public void addSample(long timestamp, int nbIsScreenOn)
    {
        try {
            // Samples are ignored after cutBefore, and also while another call is in progress.
            if (debugFlag == 1)
            return ;
            if (inProgress > 0)
            return ;

            inProgress = 1;

            this.reset();
            // A sample must lie in 0..maxTimestamp and must not go back before the previous
            // accepted sample; equal timestamps are accepted.
            boolean bSampleValid = ((timestamp >= 0) &&
                                (timestamp <= maxTimestamp) &&
                                (timestamp >= lastTimestamp));

            long cnt = intervalCount ;
            if ((true == bSampleValid)) {
                // With all slots used, valid samples still advance lastTimestamp but add no
                // interval.
                if (((int) cnt <= capacity - 1)) {
                    // An on sample always overwrites the next free slot, so repeated on samples
                    // restart the open interval at the later time.
                    if (nbIsScreenOn == 1)
                        // add new interval : i.e. it is enough to modify the next free start/end slots
                    {
                        startTimes[(int) cnt] = timestamp;
                        endTimes[(int) cnt] = timestamp;
                    } else if ((startTimes[(int) cnt] == endTimes[(int) cnt]) && (startTimes[(int) cnt] > 0)) {
                        // extend the current screen interval
                        // extend the last existing interval - "open ended" - an interval is "open ended" only if its start_time and end_time have the same values
                        //and both are not zero
                        endTimes[(int) cnt] = timestamp;
                        // An off sample with no open interval is accepted but changes nothing; a
                        // sample at time 0 can never open an interval because a zero start does
                        // not count as open.
                        cnt = cnt + 1;
                    }
                }
                lastTimestamp = timestamp;
                intervalCount = cnt ;

                inProgress = 0;
            }
            else {
                if (verbose == 1)
                    describeInvalid(timestamp, nbIsScreenOn);
                inProgress = 0;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            inProgress = 0;
        }
        finally {
            // Cleared on every exit path, including the early returns above.
            inProgress = 0;
        }
    }

    /**
     * Builds and logs the reason a sample was rejected; returns an empty string for a valid
     * sample.
     */
    public String describeInvalid(long timestamp, int nbIsScreenOn){

        String description = "";
        try {

            boolean  bValid = ((timestamp >= 0) &&
                    (timestamp <= maxTimestamp) &&
                    (timestamp >= lastTimestamp));

            String statusDescription;
            if (false == bValid)
            {
                if (timestamp < 0 )
                   statusDescription = " timestamp out of range: " + formatTime(timestamp) + " (" + timestamp + ")" ;
                else
                if (timestamp > maxTimestamp )
                    statusDescription = " timestamp out of range: " + formatTime(timestamp) + " (" + timestamp + ")";
                else
                if (timestamp < lastTimestamp )
                    if (lastTimestamp > 0)
                        statusDescription = " this timestamp is before previous :  this: "+ formatTime(timestamp)  + " (" + timestamp + ")" + " prev: " + formatTime(lastTimestamp) + " (" + lastTimestamp + ")";
                    else
                        statusDescription = " this timestamp is before previous :  this: "+ formatTime(timestamp)  + " (" + timestamp + ")" + " prev: == 0)";
                else
                    statusDescription="";

                String sDateTime = formatDateTime(timestamp);
                String sTime = timestamp  + (long)timeOffset + "";

                description = sDateTime + " ("+ sTime + ")" + statusDescription +
                        "nbIsScreenOn: " + nbIsScreenOn
                        ;

            }
            if (false == bValid)
            {
                logMessage("invalid int ScreenStatus sample", description);
            }
        }
        catch(Exception ex)
        {
            description = "Invalid = NA???";
        }
        return description;
    }
    void  logMessage(String cat, String message)
    {
    }
}
