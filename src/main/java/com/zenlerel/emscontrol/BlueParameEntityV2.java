/*
 * Wraps a block of training settings together with a String crc and an int seq, all held in plain
 * mutable fields behind getters and setters. The nested BlueData carries the settings plus a list
 * of McesBean entries, and each McesBean holds three ints and a selection flag. Nothing here
 * computes crc from data or advances seq; both hold whatever callers assign. Unset ints read 0 and
 * unset objects read null.
 */
package com.zenlerel.emscontrol;

import java.util.List;

public class BlueParameEntityV2 {

    /**
     * Null until setData is called; getData hands back the same BlueData object, so edits made
     * through it change this wrapper's contents.
     */
    private BlueData data;
    /**
     * Stored as given; no code here derives it from data, so changing data leaves this value
     * untouched.
     */
    private String crc;
    /**
     * Plain int with no bounds or wraparound handling in this class; it starts at 0.
     */
    private int seq;

    public BlueData getData() {
        return data;
    }

    public void setData(BlueData data) {
        this.data = data;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Training parameters with abbreviated keys, largely mirroring BlueParamEntity.
     */
    public static class BlueData {

        /**
         * Unlike BlueParamEntity, this class also has stm, pow and tid, and it has no method that
         * converts to or from BlueParamEntity.
         */
        private int stm;
        private String pow;
        private String tid;
        private String ver;
        private String dev;
        private String mtd;
        private int tpm;
        private int ttm;
        private int wfm;
        private int tstr;
        private int intr;
        private int pas;
        private int incr;
        private int wdth;
        private int freq;
        /**
         * Null until setMces is called; the list reference is stored and returned without copying.
         */
        private List<McesBean> mces;

        public int getStm() {
            return stm;
        }

        public void setStm(int stm) {
            this.stm = stm;
        }

        public String getPow() {
            return pow;
        }

        public void setPow(String pow) {
            this.pow = pow;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getDev() {
            return dev;
        }

        public void setDev(String dev) {
            this.dev = dev;
        }

        public String getMtd() {
            return mtd;
        }

        public void setMtd(String mtd) {
            this.mtd = mtd;
        }

        public int getTpm() {
            return tpm;
        }

        public void setTpm(int tpm) {
            this.tpm = tpm;
        }

        public int getTtm() {
            return ttm;
        }

        public void setTtm(int ttm) {
            this.ttm = ttm;
        }

        public int getWfm() {
            return wfm;
        }

        public void setWfm(int wfm) {
            this.wfm = wfm;
        }

        public int getTstr() {
            return tstr;
        }

        public void setTstr(int tstr) {
            this.tstr = tstr;
        }

        public int getIntr() {
            return intr;
        }

        public void setIntr(int intr) {
            this.intr = intr;
        }

        public int getPas() {
            return pas;
        }

        public void setPas(int pas) {
            this.pas = pas;
        }

        public int getIncr() {
            return incr;
        }

        public void setIncr(int incr) {
            this.incr = incr;
        }

        public int getWdth() {
            return wdth;
        }

        public void setWdth(int wdth) {
            this.wdth = wdth;
        }

        public int getFreq() {
            return freq;
        }

        public void setFreq(int freq) {
            this.freq = freq;
        }

        public List<McesBean> getMces() {
            return mces;
        }

        public void setMces(List<McesBean> mces) {
            this.mces = mces;
        }

        public static class McesBean {

            private int mce;
            private int str;
            private int stat;
            /**
             * Exposed through isSelected() and setSelected(), which under JavaBeans naming form a
             * property called selected, not isSelected.
             */
            private boolean isSelected;

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            /**
             * stat accepts any int and starts at 0; the selection flag is stored separately and
             * does not change it.
             */
            public int getStat() {
                return stat;
            }

            public void setStat(int stat) {
                this.stat = stat;
            }

            public int getMce() {
                return mce;
            }

            public void setMce(int mce) {
                this.mce = mce;
            }

            /**
             * Stores any int it is given; no range is enforced here, so limits must be checked by
             * the caller.
             */
            public int getStr() {
                return str;
            }

            public void setStr(int str) {
                this.str = str;
            }
        }
    }
}
