package com.valdavo.koiaccounting.feature.tag;

import com.valdavo.koiaccounting.data.room.entity.AccountingTag;

import kj.l_2;

public interface AccountTagProvider {

    @l_2
    AccountingTag getAccountTag();

}
