/*
 * Turns a stream of timestamped three-axis accelerometer samples into a list of time intervals in
 * which the orientation changed. addSample checks each sample and buffers the valid ones in ring
 * arrays with their gap to the previous sample. It keeps a running mean over roughly one second of
 * samples and compares that mean with the one stored about one second earlier by cosine distance.
 * A sample whose distance exceeds orientThreshold opens or extends an interval of intervalLength
 * ms, which is read back through getIntervalCount, getIntervalStart and getIntervalEnd.
 * cutIntervals pauses intake and trims the intervals at a timestamp.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class AccelIntervals
{
  double drift=0;
  double utcOffset=0;//ATT this is a fix offset from UTC in milisesonds
  
  /**
   * 25 hours in milliseconds (90,000,000); addSample rejects any larger timestamp, so timestamps
   * are expected relative to a day start rather than epoch time.
   */
  long maxTimestamp=25*60*60*1000;
  
  /**
   * Set to 1 by reset so later addSample calls leave the state alone; stop clears it, and the next
   * addSample then wipes everything.
   */
  int running = 0;
  int paused=0;
  int firstSample=1;
  /**
   * Set while addSample runs; a call that finds it set returns 0 without touching the buffers.
   */
  int busy=0;
  int writeIndex=0;
  int ringCount=0;
  long lastTimestamp=0;
  /**
   * Ring position of the oldest sample still counted in the one-second window; it advances as
   * samples leave the window and wraps at bufferSize.
   */
  long oldestIndex=0;
  /**
   * Sample count and summed gaps (ms) of the sliding window; the X/Y/Z sums cover the same
   * samples.
   */
  long windowCount=0;
  long windowDuration=0;
  
  int bufferSize = 2*1024;
  int intervalCapacity=200;
  
  float sumX = 0;
  float sumY = 0;
  float sumZ = 0;
  float meanX = 0;
  float meanY = 0;
  float meanZ = 0;
  int windowFull=0;
  
  float[] bufX = new float[bufferSize];
  float[] bufY = new float[bufferSize];
  float[] bufZ = new float[bufferSize];
  long[] bufTime = new long[bufferSize];
  long[] bufDuration = new long[bufferSize];
  /**
   * Window means stored per ring slot, written only once the window has filled, so earlier slots
   * stay zero.
   */
  float[] meanHistX = new float[bufferSize];
  float[] meanHistY = new float[bufferSize];
  float[] meanHistZ = new float[bufferSize];
  
  long intervalCount=0;
  long[] intervalStart = new long[intervalCapacity];
  long[] intervalEnd = new long[intervalCapacity];
  /**
   * Accepted samples per interval; cutIntervals scales it when it shortens an interval.
   */
  long[] intervalSamples = new long[intervalCapacity];
  
  int debug=1;
  
  float orientThreshold = 0.04f; //values 0..1 approx (cos distance)
  long intervalLength=30000; //milliseconds
  

  
  public void setDrift(double aDrift)
  {
    drift=aDrift;
  }
  
  public void setUtcOffset(double aUtcOffset)
  {
    utcOffset=aUtcOffset;
  }
  
  public double localTime(long acc_ts)
  {
    return acc_ts+utcOffset;
  }
  
  public String formatDateTime(long acc_ts) 
  {
    String res="";
    if (acc_ts>0)
    {
      res="Inavlid";
      try
      {
        // The fixed offset is added before formatting, unlike formatTime, which formats the raw
        // timestamp.
        long acc_ts2 = acc_ts+ (long)utcOffset;
        Date date = new Date(acc_ts2);  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z"); //TODO: show the offset from GMT directly as per record
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
        res = sdf.format(date);
      }
      catch (Exception ex) {}
    }
    
    return res; 
  }
 
  public String formatTime(long acc_ts) 
  {
    String res="";
    if (acc_ts>0)
    {
      res="Inavlid";
      try
      {
        Date date = new Date(acc_ts);  
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); 
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
        res = sdf.format(date);
      }
      catch (Exception ex) {}
    }
    return res; 
  }
  
  public int getIntervalCount()
  {
    return (int)intervalCount;
  }
  
  public long getIntervalStart(int aIdx)
  {
    // An out-of-range index returns 0 rather than throwing.
    if ((aIdx>=0) && (aIdx<intervalCount))
       return intervalStart[aIdx];
    else
       return 0;   
  }
  public long getIntervalEnd(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<intervalCount))
       return intervalEnd[aIdx];
    else
       return 0;   
  }
 
  public void setOrientThreshold(float aOrientThreshold)
  {
    // The accepted range 0..2 matches the range of the cosine distance computed in addSample;
    // values outside it are ignored and the old threshold stays.
    if ((aOrientThreshold<0) || (aOrientThreshold>2))
      return;    
    orientThreshold = aOrientThreshold;
  }
  
  public void setIntervalLength(long aIntLength)
  {
    // Negative lengths and lengths over 600,000 ms are ignored without a message.
    if ((aIntLength<0) || (aIntLength>10*60*1000)) //TODO: 10 min is maximal length ??? MAKE CONST 
      return;    
    intervalLength = aIntLength;
  }
 
  public void stop()
  {
    running = 0;
  }
  
  public void reset() //TODO: add cut threshold. Cuting intervals greater than long
  {
    // Only the first call after construction or after stop clears state; since addSample calls
    // this on every sample, the guard is what keeps the buffers between samples.
    if (running==1) return;
    running=1;
    try
    {
      paused=0;
      firstSample=1;
      busy=0;
      lastTimestamp=0;
      sumX = 0;
      sumY = 0;
      sumZ = 0;
      meanX = 0;
      meanY = 0;
      meanZ = 0;
      oldestIndex=0;
      windowDuration=0;
      windowCount=0;
      windowFull=0;
      writeIndex=0;
      ringCount=0;
      
      intervalCount=0;
      
      Arrays.fill(bufX, 0, bufferSize-1, 0);
      Arrays.fill(bufY, 0, bufferSize-1, 0);
      Arrays.fill(bufZ, 0, bufferSize-1, 0);
      Arrays.fill(bufTime, 0, bufferSize-1, 0);
      Arrays.fill(bufDuration, 0, bufferSize-1, 0);
      Arrays.fill(meanHistX, 0, bufferSize-1, 0);
      Arrays.fill(meanHistY, 0, bufferSize-1, 0);
      Arrays.fill(meanHistZ, 0, bufferSize-1, 0);
      Arrays.fill(intervalStart, 0, intervalCapacity-1, 0);
      Arrays.fill(intervalEnd, 0, intervalCapacity-1, 0);
      Arrays.fill(intervalSamples, 0, intervalCapacity-1, 0);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Clearing running lets the next call try the reset again.
      running = 0;
    }
  }
  
  
  public void setPaused(int aPaused)
  {
    paused=aPaused;
  }

  public void cutIntervals(long aTimestamp) //cut intervals with maximal length
  {
    // Pausing here makes addSample reject all later samples until setPaused(0) is called.
    setPaused(1);

    if ((debug==1) && (paused==1))
    for (int i=0; i<intervalCount; i++)
    {   
        long nDisplace=intervalStart[i];
        String text= "!!!!!!!!!!!!!!!!!!!!!!!!!!!!ACC_Intervals PreCut: !!!!![" + i + "] nDur: " + (int) ((intervalEnd[i]-intervalStart[i])/1000f) + " sec " + "Displacement: " + (int) (nDisplace/1000f) + " sec NumSamples: " + (int) (intervalSamples[i]);
        System.out.println(text);
    }

    
    long resultCount=0;
    for (int i=0; i<intervalCount; i++)
    {   
      // Valid timestamps rise strictly and a new interval only starts after the previous end, so
      // starts are in rising order; intervals starting at or after the cut form the tail, and
      // lowering intervalCount drops them.
      if ((intervalStart[i]>=aTimestamp) && (intervalEnd[i]>=aTimestamp))
      {
        //skip this interval
      }
      else
      if ((intervalStart[i]<aTimestamp) && (intervalEnd[i]>=aTimestamp))
      {
        long oldEnd=intervalEnd[i];
        intervalEnd[i]=aTimestamp;
        // The sample count is scaled by the share of the interval kept, e.g. [0, 30000] with 10
        // samples cut at 15000 keeps 10*15000/30000 = 5; a zero-length interval gets 1.
        float numSamples = (oldEnd>intervalStart[i]) ? (intervalSamples[i]*((float)(aTimestamp-intervalStart[i])/(oldEnd-intervalStart[i]))):1 ;
        intervalSamples[i]=(long)numSamples;
        resultCount++;
      }
      else
      {
        resultCount++;
      }    
    }
    intervalCount=resultCount;

    if ((debug==1) && (paused==1))
    for (int i=0; i<intervalCount; i++)
    {   
        long nDisplace=intervalStart[i];
        String text= "!!!!!!!!!!!!!!!!!!!!!!!!!!!!ACC_Intervals PostCut: !!!!![" + i + "] nDur: " + (int) ((intervalEnd[i]-intervalStart[i])/1000f) + " sec " + "Displacement: " + (int) (nDisplace/1000f) + " sec NumSamples: " + (int) (intervalSamples[i]);
        System.out.println(text);
    }
  }


    
  public int addSample(long aTimestamp, float aX, float aY, float aZ)
  {
    try //for now - return error or not
    {

      int accept=0;
      int nDur=10;
      int valid=0;
      
      try {
      // Paused or reentrant calls return 0 before any state changes.
      if (this.paused==1) return accept;
    
      if (busy>0) return accept;
      busy=1;
    
      // Clears the state only when running is 0, i.e. on the first sample after construction or
      // stop.
      reset();

      if ((aTimestamp<0) || (aTimestamp>maxTimestamp)) 
        {} //invalid timestamp  
      else
      if ((aX<-10) || (aY<-10) || (aZ<-10)) 
        {} //invalid g values
      else
      if ((aX>10) || (aY>10) || (aZ>10))
        {} //invalid g values
      else
      {
        if (firstSample==1)
        {
          writeIndex=0; //TODO: make more compact via init function
          ringCount=0;
          oldestIndex=0;
          lastTimestamp=aTimestamp;
          valid=1;
          // The first sample has no predecessor, so a fixed 100 ms gap is used for its window
          // weight.
          nDur=100; //dummy to avoid misdireced intervals
        }
        else
        {
          long nDurTmp=(aTimestamp-lastTimestamp); //diff
          // Repeated or backward timestamps are marked invalid, though the sample still updates
          // lastTimestamp below.
          if (aTimestamp<=lastTimestamp)
          { 
            nDurTmp=30;
            valid=0; //invalid timestamp 
          }
          else
            valid=1;
          nDur=(int)nDurTmp;
        }

        // Gaps under 5 ms are treated as invalid and replaced by 30 ms.
        if ((nDur<5) || (nDur<=0))
        {
          // TODO: determine from the set of intervals !!!
          nDur=30; //TODO: need to respect here this nDur (in the interval calculations for samples) !!!
          valid=0; //invalid timestamp 
        }

        //TODO: decide what to do with values > 200 (PROBABLY INTERUPTION IN ACC DATA !!!)
        if (nDur>200) 
        {
          if (debug==1) logEvent("err_acl_data", "!!!!ACCEL!!!!! nDur > 200 || nDur <= 0 => SetDur(100) " + "nDur: " + nDur + " " +  formatTime(aTimestamp) + " " + (long)localTime(aTimestamp));
          nDur=100; //PROBABLY OUT OF ORDER !!!! WANT TO ACCEPT JUST A PART IF THIS HAPPENS
          valid=0; //invalid timestamp 
        }

      }   


      if (valid==0)
      {
        //invalid samples are reported and not buffered
        if (debug==1) describeInvalidSample(aTimestamp, aX, aY, aZ);
        // Storing the rejected timestamp makes the next gap measured from it, so one bad sample
        // also shifts the next sample's gap.
        lastTimestamp=aTimestamp;
        busy=0;
        return 0;
      }

      if (valid==1)
      { 

       bufTime[writeIndex]=aTimestamp;

       if (windowDuration<1000)
       {
         // An empty window starts at the slot being written now.
         if (windowDuration==0) oldestIndex=writeIndex;

         sumX += aX;
         sumY += aY;
         sumZ += aZ;

         windowDuration += nDur;
         windowCount += 1;
       }  

       //one second is fully accumulated 
       if (windowDuration>=1000)
       {
        windowFull=1;

        /*at least one second window*/
        while ((windowDuration>=1000) && (windowCount>0)) //TODO: add debugger check to compensate just one sample stream
        {
           int oldestIdx = (int)oldestIndex;
           long oldDuration = bufDuration[oldestIdx];
           sumX -= bufX[oldestIdx];
           sumY -= bufY[oldestIdx];
           sumZ -= bufZ[oldestIdx];
           windowDuration -= oldDuration;
           windowCount -= 1;
           oldestIndex += 1;
           if (oldestIndex>(bufferSize-1)) oldestIndex=0;
        }


       }

       // Clamping avoids dividing by zero if the loop emptied the window.
       if (windowCount<=0) windowCount=1;
       if (windowDuration<=0) windowDuration=1;
       meanX = sumX / (float)windowCount;
       meanY = sumY / (float)windowCount;
       meanZ = sumZ / (float)windowCount; 

       if (windowFull==1)
       {
         meanHistX[writeIndex]=meanX; 
         meanHistY[writeIndex]=meanY; 
         meanHistZ[writeIndex]=meanZ; 

         //compare current sample with the next after the window size   ---  should go back as far we could (UP to 1 sec) - search for the moving start
         long nBackDur=0;
         long nHopCount=0;
         int nIndex=writeIndex;
         // Walks back from the current slot summing stored gaps until about one second is covered
         // or 200 slots are passed; with 20 ms gaps it stops 50 slots back. The current slot's gap
         // is not yet written, so the walk starts one slot earlier.
         while (( nBackDur<1000 ) && (nHopCount<200))
         {
             nHopCount++;
             nIndex-=1;
             if (nIndex<0) nIndex += bufferSize;
             nBackDur+=bufDuration[nIndex];
         }

        //calculate move orientation distance  

        float pxx=meanHistX[writeIndex]; 
        float pxy=meanHistY[writeIndex]; 
        float pxz=meanHistZ[writeIndex]; 
 
        float py1x=meanHistX[nIndex]; //TODO - need to do here moving selection !!!!!!
        float py1y=meanHistY[nIndex]; 
        float py1z=meanHistZ[nIndex]; 
 
        float nMag1=py1x*py1x + py1y*py1y + py1z*py1z; //squared magnitude of the earlier mean
        // The product of squared magnitudes under one root gives |p|*|q| with one square root.
        float nMag=(float)Math.sqrt((pxx*pxx + pxy*pxy + pxz*pxz)*nMag1);
        float nCorrelation=((pxx*py1x + pxy*py1y + pxz*py1z)/((nMag<=0)?0.00001f:nMag));
        if (nCorrelation>1) nCorrelation=1f; //safety
        if (nCorrelation<-1) nCorrelation=-1f;
        // Cosine distance runs from 0 (same direction) to 2 (opposite), e.g. means (0,0,1) and
        // (0,1,0) give cosine 0 and distance 1, which exceeds the default 0.04.
        float nDist = 1f - nCorrelation; //linear distance
                               
         // A zero earlier mean (a slot written before the window filled) never counts as a change.
         if (nMag1==0) accept=0; else accept = (nDist>orientThreshold)?1:0;
         
       }
       else
       {
         accept=0;
       }

       
       if (accept==1)
       {
         //TODO: check how mobile compose several short intervals in one -> that might help reducing the number of intervals somehow ???
         //add the correspondent intervals into accepted intervals - calculate overlapping intervals 30 sec
         
         if (intervalCount==0) //first interval
         {
           intervalStart[(int)intervalCount]=aTimestamp;
           intervalEnd[(int)intervalCount]=aTimestamp+intervalLength;
           intervalSamples[(int)intervalCount]++;
           intervalCount++;
         }  
         else
         if (intervalCount>0)
         {
           int nLastIndex=(int)intervalCount-1; //get last interval  
           // Timestamps equal to the last start or end match neither branch and add nothing.
           if (  (aTimestamp>intervalStart[nLastIndex]) && (aTimestamp<intervalEnd[nLastIndex])  )
           {
             // Each accept inside the open interval pushes its end to timestamp+intervalLength,
             // e.g. with 30000 ms, accepts at 1000 and 20000 give [1000, 50000]; a later accept at
             // 60000 opens [60000, 90000].
             intervalEnd[nLastIndex]=aTimestamp+intervalLength;
             intervalSamples[nLastIndex]++;
           }
           else
           if (  (aTimestamp>intervalEnd[nLastIndex])  && (intervalCount<intervalCapacity-1) )
           {
             intervalStart[(int)intervalCount]=aTimestamp;
             intervalEnd[(int)intervalCount]=aTimestamp+intervalLength;
             intervalSamples[(int)intervalCount]++;
             intervalCount++;
           }
         } 
         
         
       } //accept


      } //valid==1
    
      
       bufX[writeIndex]=aX; //write buffer feild TODO:could be exported from the condition
       bufY[writeIndex]=aY;
       bufZ[writeIndex]=aZ;
       // Stored gap is later subtracted when this slot leaves the window and summed by the back
       // walk.
       bufDuration[writeIndex]=nDur;
      
       writeIndex=(writeIndex+1);
       if (writeIndex>(bufferSize-1)) writeIndex=0;
       
       if (firstSample==1) 
         ringCount=0;
       else
       {
         ringCount++;
         if (ringCount>(bufferSize-1)) ringCount=0;
       }
       // Reached only for valid samples, since invalid ones return earlier.
       lastTimestamp=aTimestamp;
       firstSample=0;
       
       return accept;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        firstSample=0;
        return accept;
      }      

      
    }
    finally
    {
      // Runs on every exit, so after any call the next sample is no longer treated as the first.
      firstSample=0;
      busy=0;
    }
  }    

  
  public String describeInvalidSample(long aTimestamp, float aX, float aY, float aZ) 
  {
    String res="";
    
    try
    {
      
      String subres="";
      int valid=1;
      
      // Only negative timestamps and g values beyond ±10 produce text; other rejections in
      // addSample yield an empty string and no log entry.
      if ((aTimestamp<0)) 
      { 
        subres+=" timestamp out of range: " + formatTime(aTimestamp) + " (" + aTimestamp + ")"; //invalid timestamp  
        valid=0;
      }  
      if ((aX<-10) || (aY<-10) || (aZ<-10)) 
      { 
        subres+=" g values out of range: " + aX  + " " + aY + " " + aZ; //invalid g values 
        valid=0;
      }
      if ((aX>10) || (aY>10) || (aZ>10))
      {
         subres+=" g values out of range: " + aX  + " " + aY + " " + aZ; //invalid g values
         valid=0;
      }
      
      if (valid==0)
      {   
        long nAbsoluteTimestamp=aTimestamp + (long)utcOffset;
        String aDateTime=formatDateTime(aTimestamp);
        res=aDateTime + " " + "(" +  nAbsoluteTimestamp + ")" + subres +  "x: " + aX + "y: " + aY + "z: " + aZ;
        logEvent("invalid Acc sample", res);
      }
      
    }
    catch (Exception ex)
    {
      res="Invalid = NA???";   
    }
    
    return res;
  } 
  
  void logEvent(String aEventType, String aNotes)
  {
    
  }
}
