/*
 * Plain data holder for a page of configuration entries. EmsModelListActivity receives it in
 * returnEmsConfigList and appends getResult() into its list adapter. EmsParamObject holds one
 * entry, and its nested ConfigBean holds that entry's numeric settings. All three types implement
 * Serializable, so a single entry can travel in a Bundle. There is no logic beyond getters and
 * setters, and no value is checked or defaulted except by Java's field defaults (0, 0.0, false,
 * null).
 */
package com.zenlerel.emscontrol;

import com.zenlerel.commonlib.bean.EmsConfigMaxBean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response wrapper; its fields are filled only through the setters, so each starts as
 * null or 0 until set.
 */
public class EmsConfigEntity implements Serializable {

    private String emsConfigId;
    /**
     * Stored as given; nothing here keeps it equal to the size of result, so the two may differ.
     */
    private int totalCount;
    /**
     * Stays null unless setResult is called, and returnEmsConfigList calls addAll on it directly.
     */
    private List<EmsParamObject> result;

    public String getEmsConfigId() {
        return emsConfigId;
    }

    public void setEmsConfigId(String emsConfigId) {
        this.emsConfigId = emsConfigId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<EmsParamObject> getResult() {
        return result;
    }

    public void setResult(List<EmsParamObject> result) {
        this.result = result;
    }


    /**
     * One configuration entry. It is the object handed to CustomEmsParamActivity under the key
     * "ems", so every field type here must stay serializable.
     */
    public static class EmsParamObject implements Serializable {

        /**
         * Nested settings for this entry; null until setConfig is called.
         */
        private ConfigBean config;
        /**
         * Separate from the outer emsConfigId (note the lower-case c); nothing here checks that
         * the two match.
         */
        private String emsconfigId;
        private String id;
        private String userTrainId;
        /**
         * Defaults to false; the accessors follow the isSelected/setSelected boolean pattern
         * rather than repeating the "is" prefix.
         */
        private boolean isSelected;
        /**
         * Must also be serializable whenever it is non-null, because the whole entry is serialized
         * when it is put in a Bundle.
         */
        private EmsConfigMaxBean lastMax;

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public String getEmsconfigId() {
            return emsconfigId;
        }

        public void setEmsconfigId(String emsconfigId) {
            this.emsconfigId = emsconfigId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserTrainId() {
            return userTrainId;
        }

        public void setUserTrainId(String userTrainId) {
            this.userTrainId = userTrainId;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public EmsConfigMaxBean getLastMax() {
            return lastMax;
        }

        public void setLastMax(EmsConfigMaxBean lastMax) {
            this.lastMax = lastMax;
        }

        /**
         * Flat set of settings for one entry; every value is a primitive or a String, so
         * serializing it needs nothing more.
         */
        public static class ConfigBean implements Serializable {
            private int devType;
            /**
             * Kept as an int rather than a boolean, so its accessor is getIsTemp and any integer
             * value is accepted.
             */
            private int isTemp;
            /**
             * Ten separate muscle fields, declared in the order 1, 10, 2 … 9; their getters and
             * setters follow that same order.
             */
            private int muscle1;
            private int muscle10;
            private int muscle2;
            private int muscle3;
            private int muscle4;
            private int muscle5;
            private int muscle6;
            private int muscle7;
            private int muscle8;
            private int muscle9;
            private String name;
            private int pulseFrequency;
            private int pulseIncrement;
            /**
             * Declared as a double, unlike the int pulse fields around it, so it can hold
             * fractional values.
             */
            private double pulseInterval;
            /**
             * A double with two setters: one takes a double and one takes an int.
             */
            private double pulsePause;
            private int pulseWidth;
            private int totalStrength;
            private int trainingProgram;
            private int trainingTime;
            private int waveform;

            public int getIsTemp() {
                return isTemp;
            }

            public void setIsTemp(int isTemp) {
                this.isTemp = isTemp;
            }

            public int getMuscle1() {
                return muscle1;
            }

            public void setMuscle1(int muscle1) {
                this.muscle1 = muscle1;
            }

            public int getMuscle10() {
                return muscle10;
            }

            public void setMuscle10(int muscle10) {
                this.muscle10 = muscle10;
            }

            public int getMuscle2() {
                return muscle2;
            }

            public void setMuscle2(int muscle2) {
                this.muscle2 = muscle2;
            }

            public int getMuscle3() {
                return muscle3;
            }

            public void setMuscle3(int muscle3) {
                this.muscle3 = muscle3;
            }

            public int getMuscle4() {
                return muscle4;
            }

            public void setMuscle4(int muscle4) {
                this.muscle4 = muscle4;
            }

            public int getMuscle5() {
                return muscle5;
            }

            public void setMuscle5(int muscle5) {
                this.muscle5 = muscle5;
            }

            public int getMuscle6() {
                return muscle6;
            }

            public void setMuscle6(int muscle6) {
                this.muscle6 = muscle6;
            }

            public int getMuscle7() {
                return muscle7;
            }

            public void setMuscle7(int muscle7) {
                this.muscle7 = muscle7;
            }

            public int getMuscle8() {
                return muscle8;
            }

            public void setMuscle8(int muscle8) {
                this.muscle8 = muscle8;
            }

            public int getMuscle9() {
                return muscle9;
            }

            public void setMuscle9(int muscle9) {
                this.muscle9 = muscle9;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPulseFrequency() {
                return pulseFrequency;
            }

            public void setPulseFrequency(int pulseFrequency) {
                this.pulseFrequency = pulseFrequency;
            }

            public int getPulseIncrement() {
                return pulseIncrement;
            }

            public void setPulseIncrement(int pulseIncrement) {
                this.pulseIncrement = pulseIncrement;
            }

            public double getPulseInterval() {
                return pulseInterval;
            }

            public void setPulseInterval(double pulseInterval) {
                this.pulseInterval = pulseInterval;
            }

            public double getPulsePause() {
                return pulsePause;
            }

            public void setPulsePause(double pulsePause) {
                this.pulsePause = pulsePause;
            }

            /**
             * An int argument selects this overload and is widened to double, so 15 is stored as
             * 15.0; passed to PlusPauseIntervalPopup.setPlusPauseInterval, that value would show
             * as "1.5秒".
             */
            public void setPulsePause(int pulsePause) {
                this.pulsePause = pulsePause;
            }

            public int getPulseWidth() {
                return pulseWidth;
            }

            public void setPulseWidth(int pulseWidth) {
                this.pulseWidth = pulseWidth;
            }

            public int getTotalStrength() {
                return totalStrength;
            }

            public void setTotalStrength(int totalStrength) {
                this.totalStrength = totalStrength;
            }

            public int getTrainingProgram() {
                return trainingProgram;
            }

            public void setTrainingProgram(int trainingProgram) {
                this.trainingProgram = trainingProgram;
            }

            public int getTrainingTime() {
                return trainingTime;
            }

            public void setTrainingTime(int trainingTime) {
                this.trainingTime = trainingTime;
            }

            public int getWaveform() {
                return waveform;
            }

            public void setWaveform(int waveform) {
                this.waveform = waveform;
            }

            public int getDevType() {
                return devType;
            }

            public void setDevType(int devType) {
                this.devType = devType;
            }
        }
    }
}
