/*
 * Maps two mode flags to one of the numeric environment codes listed above.
 */
package unnamed;

/**
 * Identify the production environment.
 * 0 - Production
 * 1 - Sdk Simulator
 * 2 - Development
 * 3 - Algo development
 * 4 - Sdk Validation
 */
public class EnvironmentHelper {

    enum Environment {
        PRODUCTION(0),
        SDK_SIMULATION(1),
        DEVELOPMENT(2),
        ALGO_DEVELOPMENT(3),
        SDK_VALIDATION(4);

        private int _value;

        Environment(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Simulation wins when both flags are true: (true, true) gives 1, (false, true) gives 4, and
     * (false, false) gives 0. DEVELOPMENT and ALGO_DEVELOPMENT are never returned here.
     */
    public static int getEnvironmentValue(boolean isSimulationMode, boolean isRealTimeValidationMode) {
        if (isSimulationMode) {
            return Environment.SDK_SIMULATION.getValue();
        } else if (isRealTimeValidationMode) {
            return Environment.SDK_VALIDATION.getValue();
        } else {
            return Environment.PRODUCTION.getValue();
        }
    }
}
