/*
 * Supplies a fixed catalogue of icon choices grouped into named categories, each category a list
 * of IconItem values built from a Chinese label and a koi_-prefixed name string. All state sits in
 * the companion object: one LinkedHashMap filled once, when the companion is first initialised, by
 * calling each per-category builder function in turn. Callers read the catalogue through
 * getCategories, which hands back that same map, so its key order fixes the category order they
 * see. The builder functions can also be called on their own, and each call builds a new list.
 */
package app.icons

/**
 * 图标分类数据类
 */
class IconCategories {
   /**
    * Everything lives in the companion, so no IconCategories instance is needed; the map below is
    * created on first use of the companion, not once per object.
    */
   companion object  {
        /**
         * linkedMapOf keeps keys in the order given, so iteration yields 餐饮 first and 人情 last, 19
         * keys in all. Each value is the list returned by one builder call made here, and the map
         * keeps those exact list objects for its whole life; later calls to a builder return
         * different lists and leave the map untouched. The key 人情 is a category name and also an
         * item label in familyItems and socialItems, so matching a key is not the same as matching
         * a label.
         */
        private val categories = linkedMapOf(
            "餐饮" to foodItems(),
            "日常" to dailyItems(),
            "财务" to financeItems(),
            "居家" to homeItems(),
            "服饰" to clothingItems(),
            "美妆" to beautyItems(),
            "数码" to digitalItems(),
            "办公" to officeItems(),
            "医疗" to medicalItems(),
            "交通" to transportItems(),
            "运动" to sportsItems(),
            "娱乐" to entertainmentItems(),
            "家庭" to familyItems(),
            "育儿" to childcareItems(),
            "汽车" to carItems(),
            "校园" to schoolItems(),
            "宠物" to petItems(),
            "旅行" to travelItems(),
            "人情" to socialItems(),
        )

        /**
         * Returns the stored map itself, with no copy made, and its values are mutable ArrayLists.
         * Any caller that adds, removes or reorders entries therefore changes what every later
         * caller of this method sees, for as long as the companion stays loaded.
         */
        fun getCategories(): LinkedHashMap<String, ArrayList<IconItem>> = categories

        /**
         * Backs the 美妆 key. Two entries share the label 美发 and differ only in name string, so a
         * label alone does not pick one item here; code that needs to tell them apart must use the
         * name string.
         */
        fun beautyItems() = arrayListOf(
            IconItem("理发", "koi_hairdressing"),
            IconItem("美发", "koi_hairdresser_women"),
            IconItem("美发", "koi_hairdresser_man"),
            IconItem("美甲", "koi_manicure"),
            IconItem("美睫", "koi_mascara"),
            IconItem("按摩", "koi_massage"),
            IconItem("美容仪", "koi_massager"),
            IconItem("剃须刀", "koi_electric_razor"),
            IconItem("美容", "koi_beauty"),
            IconItem("镜子", "koi_mirror"),
            IconItem("防晒霜", "koi_sun_lotion"),
            IconItem("化妆刷", "koi_brush"),
            IconItem("粉底", "koi_powder"),
            IconItem("睫毛膏", "koi_mascara_cream"),
            IconItem("面膜", "koi_facial_mask"),
            IconItem("口红", "koi_lipstick"),
            IconItem("香水", "koi_perfume"),
            IconItem("身体乳", "koi_body_lotion"),
            IconItem("美妆蛋", "koi_sponge"),
            IconItem("梳子", "koi_hairbrush"),
            IconItem("洗脸巾", "koi_tissue"),
        )

        /**
         * Builds a one-item list whose label and name string are both empty strings; it is not one
         * of the lists the map above is built from.
         */
        fun emptyItems() =  arrayListOf(
            IconItem("", ""),
        )

        /**
         * Backs 校园 with 11 items. The name strings koi_notebook and koi_pen also appear in
         * officeItems, koi_pen under 钢笔 here but 笔 there, so one name string can carry different
         * labels in different categories.
         */
        fun schoolItems() = arrayListOf(
            IconItem("书", "koi_book"),
            IconItem("笔记本", "koi_notebook"),
            IconItem("学校", "koi_school"),
            IconItem("钢琴", "koi_piano"),
            IconItem("吉他", "koi_guitar"),
            IconItem("绘画", "koi_painting"),
            IconItem("学士帽", "koi_graduation"),
            IconItem("铅笔", "koi_pencil"),
            IconItem("钢笔", "koi_pen"),
            IconItem("直尺", "koi_ruler"),
            IconItem("培训", "koi_coach"),
        )

        /**
         * Backs 汽车 with 7 items; the key 汽车 is also the first label in transportItems, which is a
         * separate item in another list.
         */
        fun carItems() = arrayListOf(
            IconItem("洗车", "koi_car_wash"),
            IconItem("停车", "koi_parking"),
            IconItem("车险", "koi_car_insurance"),
            IconItem("保养", "koi_oil_bottle"),
            IconItem("充电桩", "koi_electric_station"),
            IconItem("轮胎", "koi_wheel"),
            IconItem("维修", "koi_maintenance"),
        )

        /**
         * Backs 育儿. Its 疫苗 item uses koi_vaccine while petItems has a 疫苗 item with
         * koi_vaccination, so the same label maps to different name strings depending on the
         * category it is read from.
         */
        fun childcareItems() = arrayListOf(
            IconItem("男孩", "koi_kid_boy"),
            IconItem("女孩", "koi_kid_girl"),
            IconItem("奶瓶", "koi_feeding_bottle"),
            IconItem("纸尿裤", "koi_diaper"),
            IconItem("疫苗", "koi_vaccine"),
            IconItem("玩具", "koi_teddy_bear"),
            IconItem("游乐场", "koi_carousel"),
            IconItem("育儿", "koi_child_rearing"),
            IconItem("辅食", "koi_baby_food"),
            IconItem("产检", "koi_pregnant"),
            IconItem("月嫂", "koi_maid"),
            IconItem("早教", "koi_alphabet"),
        )

        /**
         * Backs 服饰 with 27 entries. Three entries share the label 帽子 with different name strings;
         * 钱包 here uses koi_wallet while financeItems labels koi_money_bag as 钱包, and 手表 here is
         * koi_watch while digitalItems has 手表 as koi_smartwatch.
         */
        fun clothingItems() = arrayListOf(
            IconItem("手表", "koi_watch"),
            IconItem("眼镜", "koi_glasses"),
            IconItem("项链", "koi_necklace"),
            IconItem("耳环", "koi_earrings"),
            IconItem("戒指", "koi_diamond_ring"),
            IconItem("钱包", "koi_wallet"),
            IconItem("皮包", "koi_handbag"),
            IconItem("背包", "koi_backpack"),
            IconItem("内衣", "koi_underwear"),
            IconItem("背心", "koi_sport_shirt"),
            IconItem("T恤", "koi_tshirt"),
            IconItem("外套", "koi_coat"),
            IconItem("裤子", "koi_trousers"),
            IconItem("袜子", "koi_socks"),
            IconItem("高跟鞋", "koi_high_heels"),
            IconItem("运动鞋", "koi_sneakers"),
            IconItem("腰带", "koi_belt"),
            IconItem("手套", "koi_gloves"),
            IconItem("腰带", "koi_belt"),
            IconItem("围巾", "koi_scarf"),
            IconItem("帽子", "koi_cap"),
            IconItem("帽子", "koi_hat"),
            IconItem("帽子", "koi_pamela_hat"),
            IconItem("长裙", "koi_long_skirt"),
            IconItem("短裙", "koi_skirt"),
            IconItem("连衣裙", "koi_one_piece_dress"),
            IconItem("靴子", "koi_boots"),
        )

        /**
         * Backs 日常. koi_shopping_bag, koi_water_tap and koi_tungsten_light also appear in
         * homeItems, two of them under other labels (日用品 there is 购物, 灯 there is 灯具), so one name
         * string may show up in two categories with two captions.
         */
        fun dailyItems() = arrayListOf(
            IconItem("日用品", "koi_shopping_bag"),
            IconItem("绿植", "koi_plant_pot"),
            IconItem("灯", "koi_tungsten_light"),
            IconItem("水龙头", "koi_water_tap"),
            IconItem("话费", "koi_online_payment"),
            IconItem("宽带费", "koi_wifi_router"),
            IconItem("水费", "koi_water"),
            IconItem("电费", "koi_flash"),
            IconItem("燃气", "koi_fire"),
            IconItem("物业费", "koi_profit"),
            IconItem("暖气费", "koi_temperature"),
            IconItem("保洁费", "koi_clean"),
            IconItem("洗澡", "koi_bathtub"),
            IconItem("淋浴", "koi_shower"),
            IconItem("吹风机", "koi_hair_dryer"),
            IconItem("卷纸", "koi_toilet_paper"),
            IconItem("牙刷", "koi_toothbrush"),
            IconItem("牙膏", "koi_toothpaste"),
            IconItem("扫把", "koi_broom"),
            IconItem("雨伞", "koi_umbrella"),
            IconItem("充电宝", "koi_power_bank"),
            IconItem("快递", "koi_delivery"),
        )

        /**
         * Backs 数码. koi_monitor and koi_printer are repeated in officeItems with the same labels,
         * so a search over all categories by name string can return two matches, one per category.
         * The two 耳机 entries differ only by name string.
         */
        fun digitalItems() = arrayListOf(
            IconItem("Apple", "koi_apple_logo"),
            IconItem("笔记本电脑", "koi_laptop"),
            IconItem("显示器", "koi_monitor"),
            IconItem("耳机", "koi_earphones"),
            IconItem("耳机", "koi_headphones"),
            IconItem("平板", "koi_tablet"),
            IconItem("手机", "koi_smartphone"),
            IconItem("App Store", "koi_apps_store"), 
            IconItem("应用商店", "koi_mobile_shop"),
            IconItem("相机", "koi_photo_camera"),
            IconItem("手表", "koi_smartwatch"),
            IconItem("音响", "koi_speaker"),
            IconItem("投影仪", "koi_projector"),
            IconItem("机器人", "koi_robot"),
            IconItem("打印机", "koi_printer"),
            IconItem("摄像机", "koi_video_camera"),
            IconItem("摄像头", "koi_webcam"),
            IconItem("数据线", "koi_usb_cable"),
        )

        /**
         * Backs 餐饮, the first key in the map and so the first category in iteration order. Items
         * run from staples through produce and drinks to seasonings and kitchen tools; the order
         * written here is exactly the order a caller iterating the list receives.
         */
        fun foodItems() = arrayListOf(
            IconItem("米饭", "koi_rice"),
            IconItem("早餐", "koi_breakfast"),
            IconItem("午餐", "koi_lunch"),
            IconItem("晚餐", "koi_dinner"),
            IconItem("水果", "koi_fruit"),
            IconItem("蔬菜", "koi_vegetables"),
            IconItem("零食", "koi_snacks"),
            IconItem("碗筷", "koi_chopsticks_bowl"),
            IconItem("包子", "koi_steamed_stuffed_bun"),
            IconItem("饺子", "koi_gyoza"),
            IconItem("蛋糕", "koi_cake"),
            IconItem("生日蛋糕", "koi_birthday_cake"),
            IconItem("面包", "koi_bread"),
            IconItem("切片面包", "koi_sliced_bread"),
            IconItem("披萨", "koi_pizza"),
            IconItem("饼干", "koi_biscuit"),
            IconItem("薯条", "koi_fries"),
            IconItem("汉堡", "koi_hamburger"),
            IconItem("三明治", "koi_sandwich"),
            IconItem("牛角包", "koi_croissant"),
            IconItem("牛奶", "koi_milk"),
            IconItem("饭团", "koi_onigiri"),
            IconItem("葫芦卜", "koi_carrot"),
            IconItem("南瓜", "koi_pumpkin"),
            IconItem("番茄", "koi_tomato"),
            IconItem("菜花", "koi_broccoli"),
            IconItem("玉米", "koi_corn"),
            IconItem("辣椒", "koi_pepper"),
            IconItem("茄子", "koi_eggplant"),
            IconItem("土豆", "koi_potatoes"),
            IconItem("花生", "koi_peanut"),
            IconItem("柠檬", "koi_lemon"),
            IconItem("梨", "koi_pear"),
            IconItem("苹果", "koi_apple"),
            IconItem("蓝莓", "koi_apple"),
            IconItem("西瓜", "koi_watermelon"),
            IconItem("橘子", "koi_oranges"),
            IconItem("菠萝", "koi_pineapple"),
            IconItem("草莓", "koi_strawberry"),
            IconItem("香蕉", "koi_banana"),
            IconItem("樱桃", "koi_cherry"),
            IconItem("牛油果", "koi_avocado"),
            IconItem("桃子", "koi_peach"),
            IconItem("螃蟹", "koi_crab"),
            IconItem("鸡腿", "koi_chicken_leg"),
            IconItem("火锅", "koi_hot_pot"),
            IconItem("烤串", "koi_skewer"),
            IconItem("刀叉", "koi_cutlery"),
            IconItem("西餐", "koi_western_food"),
            IconItem("面条", "koi_noodles"),
            IconItem("咖啡", "koi_coffee"),
            IconItem("茶", "koi_tea"),
            IconItem("果汁", "koi_orange_juice"),
            IconItem("汽水", "koi_soda"),
            IconItem("啤酒", "koi_beer_mug"),
            IconItem("桶装水", "koi_water_dispenser"),
            IconItem("瓶装水", "koi_water_bottle"),
            IconItem("红酒", "koi_wine"),
            IconItem("鸡尾酒", "koi_martini"),
            IconItem("调料", "koi_salt"),
            IconItem("大蒜", "koi_garlic"),
            IconItem("葱", "koi_scallion"),
            IconItem("姜", "koi_ginger"),
            IconItem("菜刀", "koi_cleaver"),
            IconItem("水果刀", "koi_knife"),
        )

        /**
         * Backs 娱乐 with 10 items. Labels mix Chinese and Latin text (卡拉OK, VIP), so anything that
         * sorts, searches or measures labels must handle both scripts.
         */
        fun entertainmentItems() = arrayListOf(
            IconItem("电影院", "koi_cinema"),
            IconItem("彩票", "koi_lottery"),
            IconItem("扑克", "koi_playing_cards"),
            IconItem("麻将", "koi_mahjong"),
            IconItem("卡拉OK", "koi_karaoke"),
            IconItem("音乐", "koi_musical_note"),
            IconItem("游戏", "koi_videogames"),
            IconItem("视频", "koi_video_player"),
            IconItem("VIP", "koi_vip"),
            IconItem("演出", "koi_ticket"),
        )

        /**
         * Backs 家庭 with 7 items. Its 人情 item uses koi_help, whereas socialItems, the list under
         * the 人情 key, has a 人情 item with koi_human_feeling; the label matches a category key, but
         * the two items are distinct.
         */
        fun familyItems() = arrayListOf(
            IconItem("住房", "koi_cottage"),
            IconItem("房租", "koi_rent"),
            IconItem("房贷", "koi_loan"),
            IconItem("家人", "koi_family"),
            IconItem("长辈", "koi_elder"),
            IconItem("人情", "koi_help"),
            IconItem("亲情", "koi_social"),
        )

        /**
         * Backs 财务. koi_envelope and koi_gift, labelled 红包 and 礼物, are repeated in socialItems
         * with the same labels, so those two items appear under both 财务 and 人情.
         */
        fun financeItems() = arrayListOf(
            IconItem("工资", "koi_salary"),
            IconItem("奖金", "koi_bonus"),
            IconItem("兼职", "koi_payment"),
            IconItem("红包", "koi_envelope"),
            IconItem("礼物", "koi_gift"),
            IconItem("奖学金", "koi_scholarship"),
            IconItem("零花钱", "koi_pocket_money"),
            IconItem("投资", "koi_investment"),
            IconItem("公积金", "koi_house_price"),
            IconItem("社保", "koi_social_security"),
            IconItem("股票", "koi_stock_market"),
            IconItem("基金", "koi_investment_fund"),
            IconItem("理财", "koi_asset_management"),
            IconItem("钱包", "koi_money_bag"),
            IconItem("金钱", "koi_money"),
        )

        /**
         * Backs 居家 with 22 items. Besides appliances and furniture it holds shopping entries (购物,
         * 购物车, 商店), and it shares three name strings with dailyItems.
         */
        fun homeItems() = arrayListOf(
            IconItem("空调", "koi_air_conditioner"),
            IconItem("洗衣机", "koi_washing_machine"),
            IconItem("冰箱", "koi_fridge"),
            IconItem("电视", "koi_television"),
            IconItem("电饭煲", "koi_rice_cooker"),
            IconItem("榨汁机", "koi_blender"),
            IconItem("微波炉", "koi_microwave"),
            IconItem("油烟机", "koi_smoke_extraction"),
            IconItem("热水器", "koi_water_heater"),
            IconItem("购物", "koi_shopping_bag"),
            IconItem("智能锁", "koi_lock"),
            IconItem("购物车", "koi_cart"),
            IconItem("商店", "koi_shop_room"),
            IconItem("沙发", "koi_sofa"),
            IconItem("双人床", "koi_double_bed"),
            IconItem("单人床", "koi_single_bed"),
            IconItem("马桶", "koi_toilet"),
            IconItem("水龙头", "koi_water_tap"),
            IconItem("灯具", "koi_tungsten_light"),
            IconItem("椅子", "koi_chair"),
            IconItem("桌子", "koi_table"),
            IconItem("插头", "koi_socket"),
        )

        /**
         * Backs 医疗 with 18 items covering places, supplies, body parts and insurance; no name
         * string repeats within this list.
         */
        fun medicalItems() = arrayListOf(
            IconItem("医院", "koi_hospital"),
            IconItem("体温计", "koi_thermometer"),
            IconItem("药丸", "koi_medicine"),
            IconItem("急救车", "koi_ambulance"),
            IconItem("急救包", "koi_first_aid_kit"),
            IconItem("打针", "koi_syringe"),
            IconItem("输液", "koi_intravenous_saline_drip"),
            IconItem("心脏", "koi_heart"),
            IconItem("肠胃", "koi_stomach"),
            IconItem("肺", "koi_lungs"),
            IconItem("眼睛", "koi_eye"),
            IconItem("鼻子", "koi_nose"),
            IconItem("牙齿", "koi_tooth"),
            IconItem("经期", "koi_vagina"),
            IconItem("心电图", "koi_pulse"),
            IconItem("体检", "koi_stethoscope"),
            IconItem("医疗保险", "koi_medical_insurance"),
            IconItem("DNA", "koi_dna"),
        )

        /**
         * Backs 办公. It shares koi_monitor and koi_printer with digitalItems and koi_notebook and
         * koi_pen with schoolItems, so the same icon can be offered under more than one category.
         */
        fun officeItems() = arrayListOf(
            IconItem("显示器", "koi_monitor"),
            IconItem("打印机", "koi_printer"),
            IconItem("笔记本", "koi_notebook"),
            IconItem("标签", "koi_tag"),
            IconItem("大头钉", "koi_push_pin"),
            IconItem("文件夹", "koi_folder"),
            IconItem("键盘", "koi_keyboard"),
            IconItem("U盘", "koi_pen_drive"),
            IconItem("订书器", "koi_stapler"),
            IconItem("剪刀", "koi_scissors"),
            IconItem("订书器", "koi_stapler"),
            IconItem("日历", "koi_calendar"),
            IconItem("鼠标", "koi_mouse"),
            IconItem("笔", "koi_pen"),
            IconItem("计算器", "koi_calculator"),
            IconItem("办公椅", "koi_office_chair"),
            IconItem("办公桌", "koi_office_table"),
        )

        /**
         * Backs 宠物 with 8 items: 7 animals, then 疫苗, which shares its label with an item in
         * childcareItems but not its name string.
         */
        fun petItems() = arrayListOf(
            IconItem("猫", "koi_cat"),
            IconItem("狗", "koi_dog"),
            IconItem("鱼", "koi_fish"),
            IconItem("鸟", "koi_canary"),
            IconItem("猪", "koi_pig"),
            IconItem("牛", "koi_cow"),
            IconItem("鸡", "koi_chicken"),
            IconItem("疫苗", "koi_vaccination"),
        )

        /**
         * Backs 运动 with 21 items. Several labels name the activity while the name string names
         * equipment, for example 健身 with koi_dumbbell and 赛车 with koi_helmet, so neither field can
         * be derived from the other.
         */
        fun sportsItems() = arrayListOf(
            IconItem("篮球", "koi_basketball"),
            IconItem("乒乓球", "koi_table_tennis"),
            IconItem("棒球", "koi_baseball"),
            IconItem("游泳", "koi_swimming"),
            IconItem("健身", "koi_dumbbell"),
            IconItem("保龄球", "koi_bowling"),
            IconItem("轮滑", "koi_skating"),
            IconItem("羽毛球", "koi_badminton"),
            IconItem("射箭", "koi_archery"),
            IconItem("滑板", "koi_longboard"),
            IconItem("赛车", "koi_helmet"),
            IconItem("滑冰", "koi_ice_skate"),
            IconItem("滑雪", "koi_skiing"),
            IconItem("跑步", "koi_running"),
            IconItem("瑜伽", "koi_yoga"),
            IconItem("足球", "koi_soccer_ball"),
            IconItem("排球", "koi_volleyball"),
            IconItem("橄榄球", "koi_american_football"),
            IconItem("跳绳", "koi_skipping_rope"),
            IconItem("拳击", "koi_boxing_glove"),
            IconItem("高尔夫", "koi_golf"),
        )

        /**
         * Backs 交通 with 11 items. Its 飞机 item uses koi_airplane, while travelItems has 飞机 with
         * koi_plane, so a lookup by label alone finds two different name strings.
         */
        fun transportItems() = arrayListOf(
            IconItem("汽车", "koi_car"),
            IconItem("电动车", "koi_scooter"),
            IconItem("飞机", "koi_airplane"),
            IconItem("出租车", "koi_taxi"),
            IconItem("地铁", "koi_subway"),
            IconItem("公交", "koi_bus_stop"),
            IconItem("火车", "koi_train"),
            IconItem("货车", "koi_truck"),
            IconItem("自行车", "koi_bicycle"),
            IconItem("摩托车", "koi_motorbike"),
            IconItem("道路", "koi_road"),
        )

        /**
         * Backs 旅行 with 13 items; it is the second-last key in the map, just before 人情.
         */
        fun travelItems() = arrayListOf(
            IconItem("酒店", "koi_hotel"),
            IconItem("飞机", "koi_plane"),
            IconItem("轮船", "koi_boat"),
            IconItem("门票", "koi_tickets"),
            IconItem("海岛", "koi_island"),
            IconItem("行李箱", "koi_luggage"),
            IconItem("日出", "koi_sun"),
            IconItem("山水", "koi_lake"),
            IconItem("房车", "koi_caravan"),
            IconItem("露营", "koi_tent"),
            IconItem("热气球", "koi_hot_air_balloon"),
            IconItem("指南针", "koi_compass"),
            IconItem("望远镜", "koi_binoculars"),
        )

        /**
         * Backs 人情, the last key in the map, with 5 items; 红包 and 礼物 reuse the exact label and
         * name string pairs from financeItems, while the first item shares its label with one in
         * familyItems but not its name string.
         */
        fun socialItems() = arrayListOf(
            IconItem("人情", "koi_human_feeling"),
            IconItem("红包", "koi_envelope"),
            IconItem("礼物", "koi_gift"),
            IconItem("捐赠", "koi_donate"),
            IconItem("朋友", "koi_friends"),
        )
    }
}
