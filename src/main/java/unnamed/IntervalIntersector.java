package unnamed;

import java.util.Arrays;

/**
 * Holds up to four interval lists: first and second are intersected into merged, merged is
 * intersected with third into result, and buildOutput then removes windows around given start
 * points from result.
 */
public class IntervalIntersector //intersections, window inversion
{
  double drift=0;
  double utcOffset=0;//ATT this is a fix offset from UTC in milisesonds


  //internal intersections buffers 
  int firstCapacity=500; //TODO: create properly the arrays and collections after Scrcr intervals are defined
  long firstCount=0;
  long[] firstStarts = new long[firstCapacity];
  long[] firstEnds = new long[firstCapacity];
  
  int secondCapacity=500;
  long secondCount=0;
  long[] secondStarts = new long[secondCapacity]; 
  long[] secondEnds = new long[secondCapacity];

  int thirdCapacity=500;
  long thirdCount=0;
  long[] thirdStarts = new long[thirdCapacity]; 
  long[] thirdEnds = new long[thirdCapacity];

  int mergedCapacity=500;
  long mergedCount=0;
  long[] mergedStarts = new long[mergedCapacity];
  long[] mergedEnds = new long[mergedCapacity];
  
  //window inversion buffers
  long windowLength=30000; //TODO: make const !!!
  
  int resultCapacity=500;
  long resultCount=0;
  long[] resultStarts = new long[resultCapacity];
  long[] resultEnds = new long[resultCapacity];

  int outputCapacity=600;
  long outputCount=0;
  long[] outputStarts = new long[outputCapacity];
  long[] outputEnds = new long[outputCapacity];
  
  int debug=1;
  long minGap=0; //minimal length of an interval ended with a delay
  
  long delay=0; //delay subtracted from the interval end
 
  
  
  public void setDrift(double aDrift)
  {
    drift=aDrift;
  }
  
  public void setUtcOffset(double aUtcOffset)
  {
    utcOffset=aUtcOffset;
  }

  public int addFirst(long aIntervalStart, long aIntervalEnd)
  {
    if (firstCount<firstCapacity)
    {
      firstStarts[(int)firstCount]=aIntervalStart;
      firstEnds[(int)firstCount]=aIntervalEnd;
      firstCount++;
      return 1;
    }
    else
     return 0; //capacity exeeded
  }
 
  public int addSecond(long aIntervalStart, long aIntervalEnd)
  {
    if (secondCount<secondCapacity)
    {
      secondStarts[(int)secondCount]=aIntervalStart;
      secondEnds[(int)secondCount]=aIntervalEnd;
      secondCount++;
      return 1;
    }
    else
     return 0; //capacity exeeded
  }
  
  /**
   * Stores an interval from aTimestamp to gapAfter(aTimestamp, aDur); despite the name, aDur is
   * passed on as the end time. Returns 0 when gapAfter gives 0.
   */
  public int addThird(long aTimestamp, long aDur)
  {
    if (thirdCount<thirdCapacity)
    {
      //TODO: make stateful logic (capable of updating even imterval ends) !!!
      long aIntStart=0;

      aIntStart=gapAfter(aTimestamp, aDur);
            
      if (aIntStart>0)
      {
          thirdStarts[(int)thirdCount]=aTimestamp;
          thirdEnds[(int)thirdCount]=aIntStart;          
          thirdCount++;

          return 1;
      }
      else
       return 0;

    }
    else 
     return 0; //capacity exeeded
    
  }

  public void setMinGap(long aMinGap)
  {
    minGap=aMinGap;
  }
  
  public void setDelay(long aDelay)
  {
    delay=aDelay;
  }
  
  /**
   * With delay and minGap both zero, returns aEnd unchanged. Otherwise it returns aEnd-delay only
   * when that leaves more than minGap after aStart, e.g. start 0, end 10000, delay 2000, minGap
   * 5000 gives 8000. Otherwise it returns 0, which tells the caller there is no interval.
   */
  private long gapAfter(long aStart, long aEnd)
  {
    long res=0;
    if ((delay==0) && (minGap==0))
    {
      res=aEnd;
    }
    else
    {
      //aFinish finish the pending interval for sure
      long aFinish=aEnd-delay;
      if (aFinish-aStart>minGap)
      {
        res=aFinish;
      }
    }

    return res;
  }
  
  

  
  //get merged intervals 
  public int getMergedCount()
  {
    return (int)mergedCount;
  }
  
  public long getMergedStart(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<mergedCount))
       return mergedStarts[aIdx];
    else
       return 0;   
  }
  public long getMergedEnd(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<mergedCount))
       return mergedEnds[aIdx];
    else
       return 0;   
  }
  
  //get triple intersection results
  public int getResultCount()
  {
    return (int)resultCount;
  }
  
  public long getResultStart(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<resultCount))
       return resultStarts[aIdx];
    else
       return 0;   
  }
  
  public long getResultEnd(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<resultCount))
       return resultEnds[aIdx];
    else
       return 0;   
  }
 
  //window length 
  public void  setWindowLength(long aWindowLength) //!!! set before any samples added
  {
    windowLength=aWindowLength;
  }

  public int getOutputCount()
  {
    return (int)outputCount;
  }
  
  public long getOutputStart(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<outputCount))
       return outputStarts[aIdx];
    else
       return 0;   
  }
  
  public long getOutputEnd(int aIdx)
  {
    if ((aIdx>=0) && (aIdx<outputCount))
       return outputEnds[aIdx];
    else
       return 0;   
  }
  
  
  public void reset() //  Setup ??? move somewhere else to avoid duing everytime
  {
    try
    {
      firstCount=0;//TODO: create properly the arrays and collections after Scrcr intervals are defined
      secondCount=0;
      thirdCount=0;
      mergedCount=0;    
      resultCount=0;
      outputCount=0;
      // The end index of Arrays.fill is exclusive, so the last slot is left as it was; only the
      // counts matter for reads.
      Arrays.fill(firstStarts,0, firstCapacity-1,0);
      Arrays.fill(firstEnds,0,firstCapacity-1,0);
      Arrays.fill(secondStarts,0, secondCapacity-1,0);
      Arrays.fill(secondEnds,0,secondCapacity-1,0);
      Arrays.fill(thirdStarts,0, thirdCapacity-1,0);
      Arrays.fill(thirdEnds,0,thirdCapacity-1,0);      
      Arrays.fill(mergedStarts,0,mergedCapacity-1,0);
      Arrays.fill(mergedEnds,0,mergedCapacity-1,0);
      Arrays.fill(resultStarts,0,resultCapacity-1,0);
      Arrays.fill(resultEnds,0,resultCapacity-1,0);
      Arrays.fill(outputStarts,0,outputCapacity-1,0);
      Arrays.fill(outputEnds,0,outputCapacity-1,0);

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  
  /**
   * Each first or second start s removes the span [s-5000, s+windowLength+5000]. Each third start
   * s removes [s, s+windowLength+5000]. With windowLength 30000, a first start at 100000 removes
   * 95000..135000.
   */
  public void buildOutput(long aFirstStarts[], long aSecondStarts[], long aThirdStarts[], int aFirstCount, int aSecondCount, int aThirdCount)
  {
    // Does nothing until intersectMergedWithThird has produced results. outputCount is not cleared
    // here, so repeated calls append.
    if (resultCount<=0) return;
    
    int nWiderInterval=(int)(windowLength+5000); //make it always 5 second before 
        
    //for each outside interval run from the second and check with the third
    if (aFirstCount<0) aFirstCount=0;
    if (aSecondCount<0) aSecondCount=0;
    if (aThirdCount<0) aThirdCount=0;

    int nTotalOutset=aFirstCount+aSecondCount+aThirdCount;
    
    if (nTotalOutset<=0)
    {
     //return all intervalse
     outputCount=resultCount;
     for (int i=0; i<resultCount; i++)
     {
       outputStarts[i]=resultStarts[i];
       outputEnds[i]=resultEnds[i];
     }
     return;
    }
    

    long filterStarts[] = new long[nTotalOutset];
    long filterEnds[] = new long[nTotalOutset];
    
    //prepare all filter intervals in one filter array - start from 
    int nCount=0;

    for (int i=0; i<aFirstCount; i++)
    {
          filterStarts[nCount]=aFirstStarts[i]-5000; //include 5 sec before for the first
          filterEnds[nCount]=aFirstStarts[i]+nWiderInterval; //include innterval at all
          nCount++;
    } 
    for (int i=0; i<aSecondCount; i++)
    {
          filterStarts[nCount]=aSecondStarts[i]-5000; //include 5 sec before for the second
          filterEnds[nCount]=aSecondStarts[i]+nWiderInterval; //include innterval at all
          nCount++;
    } 
    
    for (int i=0; i<aThirdCount; i++)
    {
          filterStarts[nCount]=aThirdStarts[i];
          filterEnds[nCount]=aThirdStarts[i]+nWiderInterval;
          nCount++;
    } 
    
    //Filter out against all filters out of the first window 
    for (int j=0; j<resultCount; j++)
    {
      long nResultStart=resultStarts[j];  
      long nResultEnd=resultEnds[j];
      long nStart=nResultStart; //add result one by one to the main output !!!!
      long nEnd=nResultEnd;
      
      //check the resulting torn apart interval against all filters to split them properly 
      for (int i=0; i<nCount; i++)
      {
           long f1=filterStarts[i]; 
           long f2=filterEnds[i]; 
           
           //check if intervals are not in common area then pass this interval
           if ( (nStart<=f2) && (f1<=nEnd)  )
           {
            //check the subcases   
            if ((nStart>f1) && (nEnd<f2)) //nothing left after the torn
            {
              nStart=0;
              nEnd=0;
              break; //fro this i
            }
            
            // Only one side is trimmed per filter, so a filter lying strictly inside the piece
            // trims its end back to f1 and the part after f2 is lost rather than split.
            if ((!(nStart<f1)) || (!(nEnd>f2)))        
            {
            if   ((nStart<f1) && (nEnd<f2))  //f1 inside    
             nEnd=f1;  
            else                                        
             nStart=f2; //f2 inside   
            }
            else
             nEnd=f1; //filter inside
           } 
      } 
      
      
      if (nEnd-nStart>0)
      {
        // Output beyond outputCapacity (600) is silently dropped.
        if (outputCount>outputCapacity-1) break;
        outputStarts[(int)outputCount]=nStart;
        outputEnds[(int)outputCount]=nEnd;
        outputCount++;
      }
      
      
     } //for
       
    
  }
  
  //intersect first and second (both can not contain intervals whith zero length) 
  public void intersectSecondWithFirst()
  {
    for (int j=0; j<secondCount; j++)
    {
      long nSecondStart=secondStarts[j];
      long nSecondEnd=secondEnds[j]; 
     
      for (int i=0; i<firstCount; i++)
      {
          long nFirstStart=firstStarts[i];
          long nFirstEnd=firstEnds[i];
          
          //calculate intersection interval of second and first to add to merged 
          if  ( (nFirstStart<=nSecondEnd) && (nSecondStart<=nFirstEnd)  )
          {
            if (nSecondStart>nFirstStart) nFirstStart=nSecondStart;
            if (nSecondEnd<nFirstEnd) nFirstEnd=nSecondEnd;
            
            // Once merged is full, the inner loop stops adding; the outer loop keeps calling it
            // without adding anything.
            if (mergedCount>mergedCapacity-1) break;
            mergedStarts[(int)mergedCount]=nFirstStart;
            mergedEnds[(int)mergedCount]=nFirstEnd;
            mergedCount++;
          }
      }      
    }
    
    if (debug==1)
    {    
        long nTotalDur=0;
        
        for (int i=0; i<mergedCount; i++)
        { 
           long nDisplace=mergedStarts[i];
           int nDur=(int)((mergedEnds[i]-mergedStarts[i])/1000f);
           String text= "!!!!!!!!!!!!!!!!!!!!!!!!!!!!Intersect_Intervals Orien_And_Screen: !!!!![" + i + "] nDur: " + nDur + " sec " + "Displacement: " + (int) (nDisplace/1000f) + " sec";
           nTotalDur = nTotalDur + nDur;
           System.out.println(text);
        } 
        String text="!!!!!!!!!!!!!!!!!!!!!!!!!!!!Intersect_Intervals Orien_And_Screen: !!!!!Intervals: " + mergedCount + "  nTotalDur: " + nTotalDur + " sec" ;
        System.out.println(text);
        System.out.println("");  
    }
    
    
  }
  
  public void intersectMergedWithThird()
  {
    //intersect merged with third 
    for (int i=0; i<mergedCount; i++)
    {
        long nMergedStart=mergedStarts[i];
        long nMergedEnd=mergedEnds[i];
        
        for (int j=0; j<thirdCount; j++)
        {
          long nThirdStart=thirdStarts[j];
          long nThirdEnd=thirdEnds[j];
          
          
          //calculate intersection interval of merged and third to add to result 
          if  ( (nThirdStart<=nMergedEnd) && (nMergedStart<=nThirdEnd)  )
          {
            if (nMergedStart>nThirdStart) nThirdStart=nMergedStart;
            if (nMergedEnd<nThirdEnd) nThirdEnd=nMergedEnd;
            
            // Results beyond resultCapacity (500) are silently dropped.
            if (resultCount>resultCapacity-1) break;
            resultStarts[(int)resultCount]=nThirdStart;
            resultEnds[(int)resultCount]=nThirdEnd;
            resultCount++;
          }
        }
    }
    
    
    if (debug==1)
    {    
      for (int i=0; i<resultCount; i++)
      { 
           long nDisplace=resultStarts[i];
           long nEnd=resultEnds[i];
      }
    }
    
    
    
  }
  


}
