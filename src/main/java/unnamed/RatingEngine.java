package unnamed;

/**
 * Scores one set of raw counters against percentile tables. Each score family has a type 1 table
 * and a type 0 table, blended by blendSecond and blendFirst. Counters and tables are set one by
 * one through the setters before any score is read.
 */
public class RatingEngine {
	
	/**
	 * Sets the length of every samples array, and one less than the length of the cumulative
	 * tables. Every bounds check in the setters and lookups is written against this value.
	 */
	int bucketCount = 100;	
	
	float weightA1 = 0f;
	float weightB1 =0f;
	float weightA2=0f;
	float weightB2=0f;
	float weightA3=0f;
	float weightB3=0f;
	float weightA4=0f;
	float weightB4=0f;
	float weightA5=0f;
	float weightB5=0f;
	
	float weightC1=0f;
	float weightC2=0f;
	float weightC3=0f;
	float weightC4=0f;
	float weightC5=0f;

	
	float hitMixRatio=0f; // 0 = only hits are counted; 1= only misses are counted; 0.5 hits and misses are weighted equally
	float overallMixRatio=0f; // 0 = only the weighted percentiles are counted; 1= only the hit rate is counted
	float hitsMultiplier = 0f; // 0 means that errors are calculated as hits, between 0 and 1 is a hit/miss multiplier, 1 means that error is calculated as misses
	
	float blendFirst = 0.5f;	// weight of the type 0 tables and of the A weights
	float blendSecond = 0.5f;	// weight of the type 1 tables and of the B weights
	
	/**
	 * Each samples array holds one value per percentile bucket, at indices 0 to bucketCount-1. The
	 * lookups read index 0 as min and the last index as max.
	 */
	float[] samplesA = new float [bucketCount];
	float[] samplesB = new float [bucketCount];
	float[] samplesC = new float [bucketCount];
	float[] samplesD = new float [bucketCount];
	float[] samplesE = new float [bucketCount];
	float[] samplesF = new float [bucketCount];
	float[] samplesG = new float [bucketCount];
	float[] samplesH = new float [bucketCount];
	float[] samplesI = new float [bucketCount];
	float[] samplesJ = new float [bucketCount];
	
	/**
	 * Indexed 0 to bucketCount inclusive, so an index can be returned directly as a percentile.
	 */
	float[] cumulativeMisses = new float[bucketCount+1]; // ratio table, one point per percentile from 0 to 100
	float[] cumulativeHits = new float[bucketCount+1]; // ratio table, one point per percentile from 0 to 100


	
	long hitCount = 0;
	long missCount = 0;
	long errorCount = 0;
	float maxValue = 0;
	long totalCount = 0;
	long passCount = 0;
	long scoreSum = 0;
	long streakCount = 0;
	long peakValue = 0;
	long bestValue = 0;
	float weightedSum = 0;
	
		
	/**
	 * Resets the sample tables, weights, mix ratios and blends to their starting values. The
	 * counters and the cumulative hit and miss tables are not touched.
	 */
	public void clear()
	{
		// The fill range ends before bucketCount-1, so the last element of each samples array
		// keeps its value.
		java.util.Arrays.fill(samplesA, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesB, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesC, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesD, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesE, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesF, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesG, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesH, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesI, 0, bucketCount-1, 0);
		java.util.Arrays.fill(samplesJ, 0, bucketCount-1, 0);
		
		weightA1 = 0f;
		weightB1 =0f;
		weightA2=0f;
		weightB2=0f;
		weightA3=0f;
		weightB3=0f;
		weightA4=0f;
		weightB4=0f;
		weightA5=0f;
		weightB5=0f;
		
		weightC1=0f;
		weightC2=0f;
		weightC3=0f;
		weightC4=0f;
		weightC5=0f;

		
		hitMixRatio=0f;
		overallMixRatio=0f;
		hitsMultiplier = 0f;
		
		// The blends go back to 0.5 each, not 0, so the two table types are again weighted
		// equally.
		blendFirst = 0.5f;
		blendSecond = 0.5f;
	}
	
	
	public void setHitCount
	(
			long hCount
	)
	{
		hitCount = hCount;
	}
	
	public void setMissCount
	(
			long mCount
	)
	{
		missCount = mCount;
	}
	
	public void setErrorCount
	(
			long eCount
	)
	{
		errorCount = eCount;
	}
	
	public void setMaxValue
	(
			float inMax
	)
	{
		maxValue = inMax;
	}
	
	public void setTotalCount
	(
			long inTotal
	)
	{
		totalCount = inTotal;
	}
	
	public void setWeightedSum
	(
			float inSum
	)
	{
		weightedSum = inSum;

	}
	
	public void setPassCount
	(
			long inPassCount
	)
	{
		passCount = inPassCount;
	}
	
	public void setScoreSum
	(
			long inScoreSum
	)
	{
		scoreSum = inScoreSum;
	}
	
	public void setStreakCount
	(
			long inStreakCount
	)
	{
		streakCount = inStreakCount;
	}
	
	public void setPeakValue
	(
			long inPeak
	)
	{
		peakValue = inPeak;
	}
	
	
	public void setBestValue
	(
			long inBest
	)
	{
		bestValue = inBest;
	}


	
	/**
	 * Maps scoreSum as a percentage of maxValue to a table percentile from 0 to 100. When maxValue
	 * is zero or negative, it returns 100 without reading a table.
	 */
	public int percentileFirst
	(
			int type // 1 -> samplesA, otherwise samplesB
	)
	{
		float outcome = 100f;
		if (maxValue > 0) {	
			if (type==1) { // > in samplesA[]
				// cumulative[0]<=..<=cumulative[n]
				int index = -1;

				float min = samplesA[0];
				float max = samplesA[bucketCount-1]; 
				// For example, scoreSum 30 with maxValue 60 gives 50. maxValue is a float, so the
				// division is not truncated.
				float valUnderTest = scoreSum/maxValue*100;
					
				// At or above the first point: the result is the last index of the leading run of
				// values equal to samplesA[0]. If every point equals samplesA[0], index stays -1.
				if (valUnderTest >= min) 
				{
					// search forward: search is looking when the value begins to grow
					for (int i=1; i<samplesA.length;i++) {
						if (samplesA[i] != samplesA[0]) {
							index = i-1;
							break;
						}
					}
				}
				else
					if (valUnderTest<=max)
					{
						index = bucketCount-1; // value inside the table range: take the last point
					}
					else
					{
						// search forward from zero
						for (int i=0; i<bucketCount;i++) {
							// Takes the first point the value reaches or exceeds, scanning from
							// index 0.
							if (valUnderTest>=samplesA[i]) {
								index = i;
								break;
							}
						}
					}

				// -1 means no point was selected, and the result falls back to the midpoint 50.
				if (index == -1 )
					outcome = 50f; // no matching table point
				else outcome=index + 1; // index+1 -> percentile of the matched table point
					
				// index+1 is always between 1 and bucketCount here, so these clamps only guard
				// against other table sizes.
				if (outcome <0) outcome=0;
				if (outcome > 100) outcome = 100;	
			}
			
			else { // samplesB[] <
				// cumulative[0]<=..<=cumulative[n]
					int index = -1;

				float min = samplesB[0];
				float max = samplesB[bucketCount-1]; 
				// The type 0 table uses the same input value, so the two types differ only in the
				// table read.
				float valUnderTest = scoreSum/maxValue*100;
					
				if (valUnderTest >= min) 
				{
					// search forward: search is looking when the value begins to grow
					for (int i=1; i<samplesB.length;i++) {
						if (samplesB[i] != samplesB[0]) {
							index = i-1;
							break;
						}
					}
				}
				else
					if (valUnderTest<=max)
					{
						index = bucketCount-1; // value inside the table range: take the last point
					}
					else
					{
						// search forward from zero
						for (int i=0; i<bucketCount;i++) {
							if (valUnderTest>=samplesB[i]) {
								index = i;
								break;
							}
						}
					}

				if (index == -1 )
					outcome = 50f; // no matching table point
				else outcome=index + 1; // index+1 -> percentile of the matched table point
					
				if (outcome <0) outcome=0;
				if (outcome > 100) outcome = 100;
			}
		}
		return Math.round(outcome);
	}
	
	/**
	 * Blends the type 1 and type 0 percentiles. For example, 0.5*80 + 0.5*40 = 60. The blends are
	 * not forced to sum to 1.
	 */
	public int blendedFirst()
	{
		float outcome = -1;

		outcome=blendSecond*percentileFirst(1) +  blendFirst*percentileFirst(0);
		return Math.round(outcome);
	}
	
	
	/**
	 * Same lookup as percentileFirst, driven by streakCount as a percentage of maxValue, against
	 * samplesC or samplesD.
	 */
	public int percentileSecond
	(
			int type // 1 -> samplesC, otherwise samplesD
	)
	{
		float outcome = 100f;
		if (maxValue > 0) {
			// cumulative[0]<=..<=cumulative[n]
			int index = -1;
			
		if (type==1) { // > in samplesC[]

				float min = samplesC[0];
				float max = samplesC[bucketCount-1]; 
				float valUnderTest = streakCount/maxValue*100;
					
				if (valUnderTest >= min) 
				{
					// search forward: search is looking when the value begins to grow
					for (int i=1; i<samplesC.length;i++) {
						if (samplesC[i] != samplesC[0]) {
							index = i-1;
							break;
						}
					}
				}
				else
					if (valUnderTest<=max)
					{
						index = bucketCount-1; // value inside the table range: take the last point
					}
					else
					{
						// search forward from zero
						for (int i=0; i<bucketCount;i++) {
							if (valUnderTest>=samplesC[i]) {
								index = i;
								break;
							}
						}
					}
				
				if (index == -1 )
					outcome = 50f; // no matching table point
				else outcome=index + 1; // index+1 -> percentile of the matched table point
					
				if (outcome <0) outcome=0;
				if (outcome > 100) outcome = 100;
			}

			else { // D < 

				float min = samplesD[0];
				float max = samplesD[bucketCount-1]; 
				float valUnderTest = streakCount/maxValue*100;
					
				if (valUnderTest >= min) 
				{
					// search forward: search is looking when the value begins to grow
					for (int i=1; i<samplesD.length;i++) {
						if (samplesD[i] != samplesD[0]) {
							index = i-1;
							break;
						}
					}
				}
				else
					if (valUnderTest<=max)
					{
						index = bucketCount-1; // value inside the table range: take the last point
					}
					else
					{
						// search forward from zero
						for (int i=0; i<bucketCount;i++) {
							if (valUnderTest>=samplesD[i]) {
								index = i;
								break;
							}
						}
					}
				
				if (index == -1 )
					outcome = 50f; // no matching table point
				else outcome=index + 1; // index+1 -> percentile of the matched table point
					
				if (outcome <0) outcome=0;
				if (outcome > 100) outcome = 100;
			}
			

		}		
		
		return Math.round(outcome);
		
	}
	
	public int blendedSecond()
	{
		float outcome = -1;

		outcome=blendSecond*percentileSecond(1) +  blendFirst*percentileSecond(0);
		return Math.round(outcome);
	}
	
	
	
	/**
	 * Same lookup, driven by peakValue as a percentage of bestValue. When bestValue is zero or
	 * negative, it returns 100.
	 */
	public int percentileThird
	(
			int type // 1 -> samplesE, otherwise samplesF
	)
	{
		float outcome = 100f;
		if (bestValue > 0) {
			// cumulative[0]<=..<=cumulative[n]
			int index = -1;
			
			
		if (type==1) { 
			
		float min = samplesE[0];
		float max = samplesE[bucketCount-1]; 
		// The 100f comes first so the long product becomes a float. For example, peakValue 45 with
		// bestValue 90 gives 50.
		float valUnderTest = peakValue*100f/bestValue;
			
		if (valUnderTest >= min) 
		{
			// search forward: search is looking when the value begins to grow
			for (int i=1; i<samplesE.length;i++) {
				if (samplesE[i] != samplesE[0]) {
					index = i-1;
					break;
				}
			}
		}
		else
			if (valUnderTest<=max)
			{
				index = bucketCount-1; // value inside the table range: take the last point
			}
			else
			{
				// search forward from zero
				for (int i=0; i<bucketCount;i++) {
					if (valUnderTest>=samplesE[i]) {
						index = i;
						break;
					}
				}
			}
		
		if (index == -1 )
			outcome = 50f; // no matching table point
		else outcome=index + 1; // index+1 -> percentile of the matched table point
			
		}
		else {
			// any other type
			float min = samplesF[0];
			float max = samplesF[bucketCount-1]; 
			float valUnderTest = peakValue*100f/bestValue;
				
			if (valUnderTest >= min) 
			{
				// search forward: search is looking when the value begins to grow
				for (int i=1; i<samplesF.length;i++) {
					if (samplesF[i] != samplesF[0]) {
						index = i-1;
						break;
					}
				}
			}
			else
				if (valUnderTest<=max)
				{
					index = bucketCount-1; // value inside the table range: take the last point
				}
				else
				{
					// search forward from zero
					for (int i=0; i<bucketCount;i++) {
						if (valUnderTest>=samplesF[i]) {
							index = i;
							break;
						}
					}
				}
			
			if (index == -1 )
				outcome = 50f; // no matching table point
			else outcome=index + 1; // index+1 -> percentile of the matched table point
		
		}
		
		// Here the clamps run once after either branch, rather than inside each one.
		if (outcome <0) outcome=0;
		if (outcome > 100) outcome = 100;
			
		}		
		return Math.round(outcome);
		
	}
	
	public int blendedThird()
	{
		float outcome = -1;

		outcome=blendSecond*percentileThird(1) +  blendFirst*percentileThird(0);
		return Math.round(outcome);
	}
	
	
	
	/**
	 * Same lookup, driven by weightedSum as a percentage of maxValue, against samplesG or
	 * samplesH.
	 */
	public int percentileFourth
	(
			int type
 // 1 -> samplesG, otherwise samplesH
	)
	{
		float outcome = 100f;
		if (maxValue > 0) {
			// cumulative[0]<=..<=cumulative[n]
			int index = -1;
			
		if (type==1) { 
			
		float min = samplesG[0];
		float max = samplesG[bucketCount-1]; 
		float valUnderTest = 100f*weightedSum/maxValue;
			
		if (valUnderTest >= min) 
		{
			// search forward: search is looking when the value begins to grow
			for (int i=1; i<samplesG.length;i++) {
				if (samplesG[i] != samplesG[0]) {
					index = i-1;
					break;
				}
			}
		}
		else
			if (valUnderTest<=max)
			{
				index = bucketCount-1; // value inside the table range: take the last point
			}
			else
			{
				// search forward from zero
				for (int i=0; i<bucketCount;i++) {
					if (valUnderTest>=samplesG[i]) {
						index = i;
						break;
					}
				}
			}
		
		if (index == -1 )
			outcome = 50f; // no matching table point
		else outcome=index + 1; // index+1 -> percentile of the matched table point
			
			if (outcome <0) outcome=0;
			if (outcome > 100) outcome = 100;

		}
		else {
			// any other type
			float min = samplesH[0];
			float max = samplesH[bucketCount-1]; 
			float valUnderTest = 100f*weightedSum/maxValue;
				
			if (valUnderTest >= min) 
			{
				// search forward: search is looking when the value begins to grow
				for (int i=1; i<samplesH.length;i++) {
					if (samplesH[i] != samplesH[0]) {
						index = i-1;
						break;
					}
				}
			}
			else
				if (valUnderTest<=max)
				{
					index = bucketCount-1; // value inside the table range: take the last point
				}
				else
				{
					// search forward from zero
					for (int i=0; i<bucketCount;i++) {
						if (valUnderTest>=samplesH[i]) {
							index = i;
							break;
						}
					}
				}
			
			if (index == -1 )
				outcome = 50f; // no matching table point
			else outcome=index + 1; // index+1 -> percentile of the matched table point
				
			if (outcome <0) outcome=0;
			if (outcome > 100) outcome = 100;

		
		}
		

		

			
		}		
		
		return Math.round(outcome);
	}
	
	public int blendedFourth()
	{
		float outcome = -1;

		outcome=blendSecond*percentileFourth(1) +  blendFirst*percentileFourth(0);
		return Math.round(outcome);
	}
	
	
	
	/**
	 * Same lookup, driven by passCount as a percentage of totalCount. When totalCount is zero or
	 * negative, it returns 100.
	 */
	public int percentileFifth
	(
			int type // 1 -> samplesI, otherwise samplesJ
	)
	{
		float outcome = 100f;
		if (totalCount > 0) {
			// cumulative[0]<=..<=cumulative[n]
			int index = -1;
			
		if (type==1) { 
			
		float min = samplesI[0];
		float max = samplesI[bucketCount-1]; 
		// Multiplying by 100f first avoids long integer division. For example, 7 of 20 gives 35.
		float valUnderTest = 100f*passCount/totalCount;
			
		if (valUnderTest >= min) 
		{
			// search forward: search is looking when the value begins to grow
			for (int i=1; i<samplesI.length;i++) {
				if (samplesI[i] != samplesI[0]) {
					index = i-1;
					break;
				}
			}
		}
		else
			if (valUnderTest<=max)
			{
				index = bucketCount-1; // value inside the table range: take the last point
			}
			else
			{
				// search forward from zero
				for (int i=0; i<bucketCount;i++) {
					if (valUnderTest>=samplesI[i]) {
						index = i;
						break;
					}
				}
			}
		
		if (index == -1 )
			outcome = 50f; // no matching table point
		else outcome=index + 1; // index+1 -> percentile of the matched table point
			
			if (outcome <0) outcome=0;
			if (outcome > 100) outcome = 100;

		}
		else {
			// any other type
			float min = samplesJ[0];
			float max = samplesJ[bucketCount-1]; 
			float valUnderTest = 100f*passCount/totalCount;
				
			if (valUnderTest >= min) 
			{
				// search forward: search is looking when the value begins to grow
				for (int i=1; i<samplesJ.length;i++) {
					if (samplesJ[i] != samplesJ[0]) {
						index = i-1;
						break;
					}
				}
			}
			else
				if (valUnderTest<=max)
				{
					index = bucketCount-1; // value inside the table range: take the last point
				}
				else
				{
					// search forward from zero
					for (int i=0; i<bucketCount;i++) {
						if (valUnderTest>=samplesJ[i]) {
							index = i;
							break;
						}
					}
				}
			
			if (index == -1 )
				outcome = 50f; // no matching table point
			else outcome=index + 1; // index+1 -> percentile of the matched table point
				
			if (outcome <0) outcome=0;
			if (outcome > 100) outcome = 100;

		
		}
		

			
		}		
		
		return Math.round(outcome);
		
	}
	
	public int blendedFifth()
	{
		float outcome = -1;

		outcome=blendSecond*percentileFifth(1) +  blendFirst*percentileFifth(0);
		return Math.round(outcome);
	}

	

	
	
	/**
	 * hitMixRatio 0 uses only the hit percentile, and 1 uses only the miss percentile. For
	 * example, with 0.25, hit 80 and miss 40, the result is 0.75*80 + 0.25*40 = 70.
	 */
	public int blendedHitRate()
	{
		float outcome = -1;
		
		outcome = (1-hitMixRatio)*hitPercentile() + hitMixRatio*missPercentile();
		return Math.round(outcome);
	}

	
	/**
	 * Combines the A-weighted and B-weighted sums of the five blended scores, then mixes in the
	 * blended hit rate. The result is clamped to 0..100.
	 */
	public int overallScore()
	{
		float outcome = -1;
		float outcome1 = -1;
		float outcome2 = -1;
		float outcome3 = -1;
		
		// Each blended score is already rounded to an int before it is weighted.
		float first = blendedFirst();
		float second = blendedSecond();
		float third = blendedThird();
		float fourth = blendedFourth();
		float fifth = blendedFifth();

		outcome1 = weightA1*first + weightA2*second + weightA3*third + weightA4*fourth+weightA5*fifth;
		outcome2 = weightB1*first + weightB2*second + weightB3*third + weightB4*fourth + weightB5*fifth;
		
		// blendFirst also weights the type 0 tables inside each blended score, so it takes effect
		// at both levels.
		outcome=blendFirst*outcome1 +  blendSecond*outcome2;

		int hrperc = blendedHitRate(); // independent of hit/miss ratio since blendedHitRate() performs this task internally
		// For example, with overallMixRatio 0.2, outcome 60 and hit rate 80, the result is 0.8*60
		// + 0.2*80 = 64.
		outcome3=(1-overallMixRatio)*outcome + overallMixRatio*hrperc;
		
		
		if (outcome3<0) outcome3 = 0;
		if (outcome3>100) outcome3 = 100;
		
		return Math.round(outcome3);
	}
	
	
	/**
	 * Converts the miss ratio into the nearest percentile index of cumulativeMisses. The table is
	 * expected to be non-increasing with index. Errors count toward misses, scaled by
	 * hitsMultiplier.
	 */
	public int missPercentile()
	{
		int outcome = 50; // kept when no table point matches
		// For example, 3 misses and 2 errors at multiplier 0.5, out of 10, give (3 + 1)/10 = 0.4.
		// The float multiplier makes the whole sum float.
		float ratio=
				(missCount+ hitsMultiplier * errorCount) / totalCount;
		
		// A ratio at or above 1 takes the last index of the leading run equal to point [0].
		if (ratio >=1)
		{
			// looking for the first element after [0] that differs from it
			for (int i=1; i<cumulativeMisses.length;i++) {
				if (cumulativeMisses[i] 
						!= cumulativeMisses[0]) {
					outcome = i-1;
					break;
				}
			}
		}
		else
		if (ratio <=0)
			outcome = bucketCount;
		else
		{

			for (int i=1; i<bucketCount+1; i++)
			{
				// Stops at the first point at or below the ratio, then picks whichever of i and
				// i-1 is closer. For example, with points 0.45 and 0.38 around 0.4, the distances
				// are 0.05 and 0.02, so i is chosen. Ties go to i.
				if ((ratio>= cumulativeMisses[i])&&(i>0))
				{
					float diffRatio = ratio - cumulativeMisses[i]; // distance to point [i]
					float effectiveRatio = cumulativeMisses[i-1]-ratio; // distance to point [i-1]
					
					if (diffRatio<=effectiveRatio)
						outcome = i;
					else 
						outcome = i-1;
					
					break; // found the closest match
				}
	
			}	
		}
		
		if (outcome <0) outcome=0;
		if (outcome > 100) outcome = 100;
		return Math.round(outcome);
	}
	
	
	/**
	 * Same nearest-point lookup as missPercentile, using hitCount/totalCount against
	 * cumulativeHits.
	 */
	public int hitPercentile()
	{
		int outcome = 50; // kept when no table point matches
		// The cast avoids long integer division, which would make every ratio below 1 equal to 0.
		float ratio=
				(float)hitCount/totalCount;
		
		if (ratio >=1)
		{
			// looking for the first element after [0] that differs from it
			for (int i=1; i<cumulativeHits.length;i++) {
				if (cumulativeHits[i] 
						!= cumulativeHits[0]) {
					outcome = i-1;
					break;
				}
			}
		}
		else
		if (ratio <=0)
			outcome = bucketCount;
		else
		{

			for (int i=1; i<bucketCount+1; i++)
			{
				if ((ratio>= cumulativeHits[i])&&(i>0))
				{
					float diffRatio = ratio - cumulativeHits[i]; // distance to point [i]
					float effectiveRatio = cumulativeHits[i-1]-ratio; // distance to point [i-1]
					
					if (diffRatio<=effectiveRatio)
						outcome = i;
					else 
						outcome = i-1;
					
					break; // found the closest match
				}
	
			}	
		}
		
		if (outcome <0) outcome=0;
		if (outcome > 100) outcome = 100;
		return Math.round(outcome);
	}
	
	/**
	 * Values outside 0..100 are ignored and the previous multiplier is kept.
	 */
	public void setHitsMultiplier(float inMultiplier)
	{
		if ((inMultiplier >=0)&&(inMultiplier <=100))
			hitsMultiplier = inMultiplier;		
	}
	
	/**
	 * Weighted sum of the five blended scores using the C weights only, clamped to 0..100. No
	 * blend or hit-rate mixing is applied here.
	 */
	public int weightedScore()
	{
		float outcome = -1;
		
		float first = blendedFirst();
		float second = blendedSecond();
		float third = blendedThird();
		float fourth = blendedFourth();
		float fifth = blendedFifth();

		outcome = weightC1*first + weightC2*second + weightC3*third + weightC4*fourth+weightC5*fifth;
		
		if (outcome<0) outcome = 0;
		if (outcome>100) outcome = 100;
		
		return Math.round(outcome);
	}
	
	
	/**
	 * Values outside 0..1 are ignored, so the previous blend stays in effect.
	 */
	public void setBlendSecond
	(
			float inBlendSecond
	)
	{
		if ((inBlendSecond >=0) && (inBlendSecond <=1))
		{
			blendSecond = inBlendSecond;
		}
	}
	
	public void setBlendFirst
	(
			float inBlendFirst 
	)
	{
		if ((inBlendFirst >=0) && (inBlendFirst <=1))
		{
			blendFirst = inBlendFirst;
		}
	}
	
	/**
	 * Each weight setter ignores values outside 0..1. A sum of several weights can still exceed 1,
	 * which the clamps in the score methods absorb.
	 */
	public void setWeightA1
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightA1 = inWeight;
	}
	
	public void setWeightB1
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightB1 = inWeight;
	}
	

	public void setWeightA2
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightA2 = inWeight;
	}
	
	public void setWeightB2
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightB2 = inWeight;
	}
	
	
	public void setWeightA3
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightA3 = inWeight;
	}
	
	public void setWeightB3
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightB3 = inWeight;
	}
	
	
	public void setWeightA4
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightA4 = inWeight;
	}
	
	public void setWeightB4
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightB4 = inWeight;
	}
	
	
	public void setWeightA5
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightA5 = inWeight;
	}
	
	public void setWeightB5
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightB5 = inWeight;
	}
	
	
	public void setWeightC1
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightC1 = inWeight;
	}
	

	/**
	 * Values outside 0..1 are ignored.
	 */
	public void setHitMixRatio
	(
			float inHitRatio
	)
	{
		if ((inHitRatio >= 0)&&(inHitRatio <=1))
		{
			hitMixRatio = inHitRatio;
		}
	}
	
	public void setOverallMixRatio
	(
			float inOverallRatio
	)
	{
		if ((inOverallRatio >= 0)&&(inOverallRatio <=1))
		{
			overallMixRatio = inOverallRatio;
		}
	}
	

	public void setWeightC2
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightC2 = inWeight;
	}
	

	public void setWeightC3
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightC3 = inWeight;
	}
	
	
	public void setWeightC4
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightC4 = inWeight;
	}
	
	public void setWeightC5
	(
			float inWeight
	)
	{
		if ((inWeight >= 0)&&(inWeight <=1))
			weightC5 = inWeight;
	}
	
	
	/**
	 * Indices outside 0..bucketCount-1 are dropped silently rather than raising an exception.
	 */
	public void setSamplesA
	(
			int index,
			float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesA[index]= inValue;
			
		}
		
	}
	
	
	/**
	 * Accepts indices up to bucketCount inclusive, one more than the samples setters, to match the
	 * table length.
	 */
	public void setCumulativeHits
	(
			int index,
			float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount))
		{
			cumulativeHits[index]= inValue;
			
		}
		
	}
	
	public void setCumulativeMisses
	(
			int index,
			float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount))
		{
			cumulativeMisses[index]= inValue;
			
		}
		
	}
	
	
	public void setSamplesB	
	(
			int index,
				float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesB[index]= inValue;

			
		}
		
	}
	
	public void setSamplesC	
	(
			int index,
				float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesC[index]= inValue;
			
		}
		
	}
	
	
	public void setSamplesD
	(
			int index,
				float inValue
	)
	{
		
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesD[index]= inValue;
			
		}
		
	}
	
	public void setSamplesE	
	(
			int index,
				float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesE[index]= inValue;
			
		}
		
	}
	
	
	public void setSamplesF
	(
			int index,
				float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesF[index]= inValue;
			
		}
		
	}
	
	public void setSamplesG
	(
		int index,
		float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesG[index]= inValue;
			
		}
		
	}
	
	
	public void setSamplesH
	(
			int index,
			float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesH[index]= inValue;
			
		}
		
	}
	

	public void setSamplesI
	(
			int index,
			float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesI[index]= inValue;
			
		}
		
	}
	
	
	public void setSamplesJ
	(
			int index, 
			float inValue
	)
	{
		if ((index>=0)&&(index<=bucketCount-1))
		{
			samplesJ[index]= inValue;
			
		}
		
	}
	
}
