/*
 * Mutable bean that serves two server answers: the tab list answer fills the id, name and item
 * list, and the task status answer fills the id and status. Each tab holds
 * StrategyStationTaskDetail items, which carry either game task fields or product fields according
 * to their label type. Each item also has a completed flag that stays false until it is set from
 * the status answer.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;

/**
 * One tab of a strategy station menu with its items (StrategyStationEntity.TaskListResponse), or,
 * in the task status answer, a task id with its status ("1" done).
 */
public class StrategyStationTaskInfo {
    private String strategyId;
    private String id;
    private String name;
    private int redPointStatus;
    /**
     * Text, not int: the text "1" marks a done task in the status answer, and the field is null
     * until setStatus runs.
     */
    private String status;
    /**
     * Starts empty, and setList swaps null for a new empty list, so getList never returns null and
     * can be looped over without a check.
     */
    private ArrayList<StrategyStationTaskDetail> list = new ArrayList<>();

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedPointStatus(int redPointStatus) {
        this.redPointStatus = redPointStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The items of this tab. */
    public ArrayList<StrategyStationTaskDetail> getList() {
        return list;
    }

    public void setList(ArrayList<StrategyStationTaskDetail> list) {
        // A non-null list is kept itself, not copied, so the caller and this tab share the same
        // list.
        this.list = list != null ? list : new ArrayList<>();
    }

    /**
     * One item of a tab: icon, texts, and a label that either names a game task ("game") or a
     * product to buy ("pay").
     */
    public static class StrategyStationTaskDetail {
        private String strategyId;
        private String strategyClassId;
        private String strategyClassDetailId;
        private String iconUrl;
        private String title;
        private String content;
        private String label;
        private String labelType;
        private int redPointStatus;
        /**
         * Null until setTargetFile runs; the getter returns that null as it is.
         */
        private File targetFile;
        /**
         * Like every field of this item, the product, goods and amount fields start null and are
         * set one by one, so an item may carry only some of them.
         */
        private String productId;
        private String productName;
        private String goodsId;
        private String goodsName;
        /**
         * amount and amountType are text and are stored without parsing.
         */
        private String amount;
        private String amountType;
        /**
         * False until setCompleted(true), so a newly built item always reads as not done.
         */
        private boolean completed;

        public String getStrategyId() {
            return strategyId;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public String getStrategyClassId() {
            return strategyClassId;
        }

        public void setStrategyClassId(String strategyClassId) {
            this.strategyClassId = strategyClassId;
        }

        public String getStrategyClassDetailId() {
            return strategyClassDetailId;
        }

        public void setStrategyClassDetailId(String strategyClassDetailId) {
            this.strategyClassDetailId = strategyClassDetailId;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabelType() {
            return labelType;
        }

        public void setLabelType(String labelType) {
            this.labelType = labelType;
        }

        public void setRedPointStatus(int redPointStatus) {
            this.redPointStatus = redPointStatus;
        }

        public File getTargetFile() {
            return targetFile;
        }

        public void setTargetFile(File targetFile) {
            this.targetFile = targetFile;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmountType() {
            return amountType;
        }

        public void setAmountType(String amountType) {
            this.amountType = amountType;
        }

        /** The task of this item's label is done (from the task status answer). */
        public boolean isCompleted() {
            return completed;
        }

        /**
         * Changes the flag in place on the item, so every holder of this item sees the new value.
         */
        public void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }
}
