/*
 * Picks a driving tip from the configured tip set. A high trust score gets a no-problem tip;
 * otherwise one of the two lowest-valued categories is chosen at random, and a random tip from
 * that category is returned.
 */
package unnamed;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TipProvider {

    /**
     * Falls back to a fixed general tip when the config has no tip set.
     */
    public static Tip  pickTip(Context context, int trustScore,  int lastTwoUsed[], int candidate1, int candidate2) {
        TipSet set = ((ConfigManager) AppController.getInstance().getComponents().getConfig()).getVocabulary(context);
        if(set == null) {
            return new Tip("General tip", "Be careful while driving!");
        } else {
            return set.getTip(chooseTipIndex(trustScore, lastTwoUsed, candidate1, candidate2));
        }
    }

    /**
     * Scores above 85 return -1, which maps to no_problem. lastTwoUsed needs at least three
     * entries: its first length-3 values are kept and the two candidates are appended. E.g.
     * {5,9,2,7,4} with candidates 3 and 8 gives {5,9,3,8}, and indices 2 and 0 hold the two
     * smallest values.
     */
    private static int chooseTipIndex(int trustScore, int lastTwoUsed[], int candidate1, int candidate2) {
        if(trustScore > 85) return -1;
        int toChooseFrom[] = new int[2];
        toChooseFrom[0] = 0;
        toChooseFrom[1] = 0;
        int lastTwoUsedFinal[] = new int[lastTwoUsed.length-1];
        System.arraycopy(lastTwoUsed, 0, lastTwoUsedFinal, 0, lastTwoUsed.length-3);
        lastTwoUsedFinal[lastTwoUsed.length-3] = candidate1;
        lastTwoUsedFinal[lastTwoUsed.length-2] = candidate2;
        toChooseFrom[0] = indexOfMin(lastTwoUsedFinal);
        lastTwoUsedFinal[toChooseFrom[0]] = Integer.MAX_VALUE;
        toChooseFrom[1] = indexOfMin(lastTwoUsedFinal);
        // If the second-lowest value is 100, only the lowest index is used; otherwise either index
        // is picked with equal odds.
        if(lastTwoUsedFinal[toChooseFrom[1]] == 100) toChooseFrom[1] = toChooseFrom[0];
        return toChooseFrom[(new Random().nextInt(100)%2)];
    }

    /**
     * Returns the first index of the smallest value, or 0 for an empty array.
     */
    private static int indexOfMin(int[] a) {
        int min = Integer.MAX_VALUE;
        int index = 0;

        for (int i = 0; i < a.length; i++) {
            if (a[i] < min) {
                min = a[i];
                index = i;
            }
        }

        return index;
    }

    public static class TipSet {

        @SerializedName("tips")
        private HashMap<String, ArrayList<Tip>> tipsByCategory;
        private Random random;

        private TipSet() {
            random = new Random();
        }

        public Tip getTip(int categoryIdx) {
            ArrayList<Tip> tips = tipsByCategory.get(categoryName(categoryIdx));
            if (tips == null) return new Tip("General tip", "Be careful while driving!");
            return tips.get(random.nextInt(tips.size()));
        }

        /**
         * Negative indices and anything past 5 map to no_problem.
         */
        private String categoryName(int index) {
            if (index < 0) return "no_problem";
            switch (index) {
                case 0: return "accel";
                case 1: return "brake";
                case 2: return "corner";
                case 3: return "high_speed";
                case 4: return "phone_use";
                case 5: return "phone_call";
                default: return "no_problem";
            }
        }
    }
}
