package com.zenlerel.emscontrol.emspay;

import java.util.List;

/**
 * Reply data of GET vouchers/account: one page of the user's vouchers.
 */
public class EmsCouponEntity {

    private int totalCount;
    private List<ResultBean> result;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One voucher; isSelected is the card's selection on the screen, not sent by the backend.
     */
    public static class ResultBean {

        private String id;
        private String name;
        private int type;
        private boolean isSelected;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
