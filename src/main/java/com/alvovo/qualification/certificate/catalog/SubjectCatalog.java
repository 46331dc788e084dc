/*
 * Builds a fixed catalog of two subjects, each an ordered list of chapters (TmsModel) that pairs a
 * chapter title with that chapter's list of name_moedl entries. getPractitionerModels and
 * getMarketModels call the per-chapter file methods one after another and wrap each result in a
 * TmsModel. No state is kept between calls, so the methods may be called in any order. Every call
 * builds new lists and new entries, so a caller can change a result without affecting later calls.
 * Across all file methods, the sequence numbers 1 through 59 are each used exactly once.
 */
package com.alvovo.qualification.certificate.catalog;

import com.alvovo.qualification.certificate.entity.TmsModel;
import com.alvovo.qualification.certificate.entity.name_moedl;

import java.util.ArrayList;

/**
 * 科目与章节文件目录表。
 * 每个 name_moedl 条目依次为：显示名称、文件名、序号。
 */
public class SubjectCatalog {

    // 法律法规科目下的各章节
    public static ArrayList<TmsModel> getPractitionerModels() {
        // A new list is built on every call, so no result list is shared between callers.
        ArrayList<TmsModel> models = new ArrayList<>();

        // Chapters appear in the order they are added here. The file sequence numbers for this
        // subject lie between 34 and 59.
        models.add(new TmsModel("行业文化职业道德与从业人员行为规范", getPractitionerFiles()));
        // This chapter's entries do not form one contiguous block; getBusinessFiles explains the
        // split.
        models.add(new TmsModel("证券公司业务规范", getBusinessFiles()));
        models.add(new TmsModel("证券市场典型违法违规行为及法律责任", getMarketLevelFiles()));
        models.add(new TmsModel("证券市场基本法律法规", getLawFiles()));
        models.add(new TmsModel("证券管理机构管理规范", getGovernanceFiles()));

        return models;
    }

    // 金融市场基础知识科目下的各章节
    public static ArrayList<TmsModel> getMarketModels() {
        // The chapters of this subject hold numbers 1 to 33, and they are added here in ascending
        // number order: 1–6, 7–10, 11–14, 15–20, 21–27, 28–29, then 30–33.
        ArrayList<TmsModel> models = new ArrayList<>();

        models.add(new TmsModel("中国金融体系与多层次资本市场", getFinancialSystemFiles()));
        models.add(new TmsModel("债券", getBondFiles()));
        models.add(new TmsModel("股票", getStockFiles()));
        models.add(new TmsModel("证券市场主体", getParticipantFiles()));
        models.add(new TmsModel("证券投资基金", getFundFiles()));
        models.add(new TmsModel("金融市场体系", getGlobalMarketFiles()));
        models.add(new TmsModel("金融衍生工具", getDerivativeFiles()));

        return models;
    }

    /**
     * Numbers 49 to 53 run on directly from the law chapter's 42 to 48.
     */
    public static ArrayList<name_moedl> getGovernanceFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        // In every entry in this class, the file name is the display name plus ".txt", so renaming
        // an entry means changing both strings.
        files.add(new name_moedl("公司治理、内部控制与合规管理", "公司治理、内部控制与合规管理.txt", 49));
        files.add(new name_moedl("投资者适当性管理", "投资者适当性管理.txt", 50));
        files.add(new name_moedl("证券公司信息技术管理", "证券公司信息技术管理.txt", 51));
        files.add(new name_moedl("证券公司反洗钱工作", "证券公司反洗钱工作.txt", 52));
        files.add(new name_moedl("证券公司风险管理", "证券公司风险管理.txt", 53));
        return files;
    }

    /**
     * Numbers 11 to 14 sit between the bond chapter (7–10) and the participant chapter (15–20).
     */
    public static ArrayList<name_moedl> getStockFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("股票交易", "股票交易.txt", 11));
        files.add(new name_moedl("股票估值", "股票估值.txt", 12));
        files.add(new name_moedl("股票发行", "股票发行.txt", 13));
        files.add(new name_moedl("股票概述", "股票概述.txt", 14));
        return files;
    }


    /**
     * Numbers 34 to 37 are the first four numbers of the practitioner subject.
     */
    public static ArrayList<name_moedl> getPractitionerFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("从业人员行为规范", "从业人员行为规范.txt", 34));
        files.add(new name_moedl("证券公司及其工作人员廉洁从业规定", "证券公司及其工作人员廉洁从业规定.txt", 35));
        files.add(new name_moedl("证券市场诚信管理", "证券市场诚信管理.txt", 36));
        files.add(new name_moedl("证券行业文化建设", "证券行业文化建设.txt", 37));
        return files;
    }


    /**
     * The largest practitioner chapter here, with seven entries numbered 42 to 48 in sequence.
     */
    public static ArrayList<name_moedl> getLawFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("公司法", "公司法.txt", 42));
        files.add(new name_moedl("合伙企业法", "合伙企业法.txt", 43));
        files.add(new name_moedl("期货交易管理条例", "期货交易管理条例.txt", 44));
        files.add(new name_moedl("证券公司监督管理条例", "证券公司监督管理条例.txt", 45));
        files.add(new name_moedl("证券市场法律法规体系", "证券市场法律法规体系.txt", 46));
        files.add(new name_moedl("证券投资基金法", "证券投资基金法.txt", 47));
        files.add(new name_moedl("证券法", "证券法.txt", 48));
        return files;
    }

    /**
     * Only two entries, numbered 28 and 29.
     */
    public static ArrayList<name_moedl> getGlobalMarketFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("全球金融市场", "全球金融市场.txt", 28));
        files.add(new name_moedl("金融市场概述", "金融市场概述.txt", 29));
        return files;
    }

    /**
     * This list holds the lowest sequence numbers in the catalog, starting at 1 and running to 6.
     */
    public static ArrayList<name_moedl> getFinancialSystemFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("中国的多层次资本市场", "中国的多层次资本市场.txt", 1));
        files.add(new name_moedl("中国金融中介机构体系", "中国金融中介机构体系.txt", 2));
        files.add(new name_moedl("中国金融市场的历史、现状及影响", "中国金融市场的历史、现状及影响.txt", 3));
        files.add(new name_moedl("中央银行与货币政策", "中央银行与货币政策.txt", 4));
        files.add(new name_moedl("我国金融业对外开放的新趋势", "我国金融业对外开放的新趋势.txt", 5));
        files.add(new name_moedl("金融风险管理", "金融风险管理.txt", 6));
        return files;
    }

    /**
     * Numbers 30 to 33 are the highest in the market subject, so the next number, 34, starts the
     * practitioner subject.
     */
    public static ArrayList<name_moedl> getDerivativeFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("其他衍生工具简介", "其他衍生工具简介.txt", 30));
        files.add(new name_moedl("金融期权与期权类金融衍生产品", "金融期权与期权类金融衍生产品.txt", 31));
        files.add(new name_moedl("金融衍生工具概述", "金融衍生工具概述.txt", 32));
        files.add(new name_moedl("金融远期、期货与互换", "金融远期、期货与互换.txt", 33));
        return files;
    }

    /**
     * Numbers 40 and 41 fill the gap between the business chapter's first two entries (38, 39) and
     * the law chapter (42).
     */
    public static ArrayList<name_moedl> getMarketLevelFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("证券一级市场", "证券一级市场.txt", 40));
        files.add(new name_moedl("证券二级市场", "证券二级市场.txt", 41));

        return files;
    }

    /**
     * This is the only list whose numbers are not consecutive: 38 and 39, then 54 to 59. The
     * numbers 40 to 53 belong to other chapters. Any entry added to this or another chapter
     * therefore needs a number that no other list already uses, not just the next number in this
     * list.
     */
    public static ArrayList<name_moedl> getBusinessFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();

        files.add(new name_moedl("与证券交易、证券活动有关的财务顾问", "与证券交易、证券活动有关的财务顾问.txt", 38));
        files.add(new name_moedl("其他业务", "其他业务.txt", 39));
        files.add(new name_moedl("证券公司全国股份转让系统业务", "证券公司全国股份转让系统业务.txt", 54));
        files.add(new name_moedl("证券公司全国股份转让系统业务及柜台市场业务", "证券公司全国股份转让系统业务及柜台市场业务.txt", 55));
        files.add(new name_moedl("证券承销和保荐", "证券承销和保荐.txt", 56));
        files.add(new name_moedl("证券投资咨询", "证券投资咨询.txt", 57));
        files.add(new name_moedl("证券自营", "证券自营.txt", 58));
        files.add(new name_moedl("资产管理业务", "资产管理业务.txt", 59));

        return files;
    }

    /**
     * Numbers 7 to 10 follow the financial system chapter's 1 to 6.
     */
    public static ArrayList<name_moedl> getBondFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("债券交易", "债券交易.txt", 7));
        files.add(new name_moedl("债券估值", "债券估值.txt", 8));
        files.add(new name_moedl("债券发行", "债券发行.txt", 9));
        files.add(new name_moedl("债券概述", "债券概述.txt", 10));
        return files;
    }


    /**
     * The largest market chapter, with seven entries numbered 21 to 27.
     */
    public static ArrayList<name_moedl> getFundFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("基金的估值、费用与利润分配", "基金的估值、费用与利润分配.txt", 21));
        files.add(new name_moedl("基金的募集、申购赎回与交易", "基金的募集、申购赎回与交易.txt", 22));
        files.add(new name_moedl("基金的管理", "基金的管理.txt", 23));
        files.add(new name_moedl("证券投资基金概述", "证券投资基金概述.txt", 24));
        files.add(new name_moedl("证券投资基金的监管与信息披露", "证券投资基金的监管与信息披露.txt", 25));
        files.add(new name_moedl("证券投资基金的运作与市场参与主体", "证券投资基金的运作与市场参与主体.txt", 26));
        files.add(new name_moedl("非公开募集证券投资基金", "非公开募集证券投资基金.txt", 27));
        return files;
    }

    /**
     * Six entries numbered 15 to 20, between the stock chapter and the fund chapter.
     */
    public static ArrayList<name_moedl> getParticipantFiles() {
        ArrayList<name_moedl> files = new ArrayList<>();
        files.add(new name_moedl("投资者保护机构", "投资者保护机构.txt", 15));
        files.add(new name_moedl("自律性组织", "自律性组织.txt", 16));
        files.add(new name_moedl("证券中介机构", "证券中介机构.txt", 17));
        files.add(new name_moedl("证券发行人", "证券发行人.txt", 18));
        files.add(new name_moedl("证券市场监管机构", "证券市场监管机构.txt", 19));
        files.add(new name_moedl("证券投资者", "证券投资者.txt", 20));
        return files;
    }

}
