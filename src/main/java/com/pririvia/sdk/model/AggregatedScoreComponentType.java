package com.pririvia.sdk.model;

/**
 * Enum that describes the type of a score component
 */
public enum AggregatedScoreComponentType {
    /**
     * Constants are serialized by name in parcels, so rename them only with care.
     */
    SCORE_COMPONENT_TYPE_DRIVING,
    SCORE_COMPONENT_TYPE_ACCELERATION,
    SCORE_COMPONENT_TYPE_BRAKING,
    SCORE_COMPONENT_TYPE_CORNERING,
    SCORE_COMPONENT_TYPE_HIGH_SPEED,
    SCORE_COMPONENT_TYPE_DISTRACTED_DRIVING
}
