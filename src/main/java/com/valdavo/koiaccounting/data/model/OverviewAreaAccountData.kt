package com.valdavo.koiaccounting.data.model

//  总览收支
class OverviewAreaAccountData(
    val expenseAmount: Double = 0.0,
    val incomeAmount: Double = 0.0,
    val balanceAmount: Double = 0.0
)
