package com.pririvia.sdk.model;

/**
 * Enum that describes the type of a score component
 */
public enum ScoreComponentType {
    /**
     * Kept in the same order as AggregatedScoreComponentType, though the two enums are separate
     * types.
     */
    SCORE_COMPONENT_TYPE_DRIVING,
    SCORE_COMPONENT_TYPE_ACCELERATION,
    SCORE_COMPONENT_TYPE_BRAKING,
    SCORE_COMPONENT_TYPE_CORNERING,
    SCORE_COMPONENT_TYPE_HIGH_SPEED,
    SCORE_COMPONENT_TYPE_DISTRACTED_DRIVING
}
