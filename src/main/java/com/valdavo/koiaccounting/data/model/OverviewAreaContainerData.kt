package com.valdavo.koiaccounting.data.model

//  总览容器
class OverviewAreaContainerData(
    var accountData: OverviewAreaAccountData,
    var budgetOverviewAreaData: BudgetOverviewAreaData
)
