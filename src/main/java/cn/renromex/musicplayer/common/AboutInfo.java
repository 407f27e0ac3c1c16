package cn.renromex.musicplayer.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sq.sdk.version.ConfigVersion;

public class AboutInfo
{
    public static String getHelpInfo(Context context)
    {
        // FR wins over KLINK, and each counts only when non-null, non-empty and not the literal
        // "xxxx"; e.g. FR="xxxx", KLINK="k1" yields "k1", and if neither qualifies the header gets
        // an empty string.
        String fr_or_klink = "";
        if (ConfigVersion.FR != null && !"".equals(ConfigVersion.FR) && !"xxxx".equals(ConfigVersion.FR))
        {
            fr_or_klink = ConfigVersion.FR;
        }
        else if (ConfigVersion.KLINK != null && !"".equals(ConfigVersion.KLINK) && !"xxxx".equals(ConfigVersion.KLINK))
        {
            fr_or_klink = ConfigVersion.KLINK;
        }
        String version = null;
        try
        {
            // Looks up the package named here, not necessarily the caller's own; if it is not
            // installed getPackageInfo throws NameNotFoundException, which is swallowed so version
            // stays null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("cn.renromex.musicplayer.controller", PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionName;
        }
        catch (Exception e)
        {
        }
        // A null or blank version such as "  " becomes "1.0", so the header always shows a version
        // number.
        if (version == null || version.trim().equals(""))
        {
            version = "1.0";
        }
        // The third header line joins Config.VERSION_INFO, ANSITEID and the chosen channel with
        // single spaces, so an empty channel leaves a trailing space.
        return "兜有MP3    (android)" + "\n" + "版本号：" + version + "\n" + Config.VERSION_INFO + " " + ConfigVersion.ANSITEID + " " + fr_or_klink + "\n\n" + "温馨提示" + "\n\n" + "兜有音乐为免费软件，兜有音乐不对用户收取任何费用，用户在使用兜有音乐的过程中所产生的移动业务的数据流量费用皆由移动通信运营商收取。我们建议用户向移动通信运营商定制合适的流量套餐，或者选择WIFI网络使用兜有音乐，以减少相关的上网数据流量费用。" + "\n\n" + "知识产权声明" + " \n\n" + "兜有音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的规范性文件，积极配合遏制盗版。 \n" + "兜有音乐提供在线搜索与链接服务，其内容来自互联网，兜有音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，亦不代表用户或者兜有音乐取得了自动生成的到第三方网页的链接的知识产权。" + "\n" + "任何使用兜有音乐的播放行为都必须符合以下条件：" + "\n" + "所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；" + "\n" + "所有的对音乐、图像、文字和其他内容的影音图像搜索与播放均不得用于商业目的； " + "\n" + "根据中国相关法律、法规和规范性文件要求，兜有音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤，当权利人发现通过兜有音乐搜索链接的内容侵犯其权利时，权利人应事先向兜有音乐官方发出书面的“权利通知”， 兜有音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。具体措施和步骤如下：" + "\n\n" + "权利通知" + "\n\n" + "任何个人或单位如果同时符合以下两个条件：" + "\n" + "1.权利人的合法权利被第三方网站侵犯；" + "\n" + "2.兜有音乐以自动检索方式而链接到第三方网站的内容侵犯了上述权利人的合法权利。" + "\n" + "上述个人或单位可以以书面（传真或信件）的方式向兜有音乐提交权利通知。权利人必须在该权利通知落款处亲笔签名，如果权利人是依法成立的机构或组织，请加盖公章。" + "\n\n" + "根据相关法律规定，权利通知必须包含以下资料：" + "\n" + "1.权利人的身份证明，至少应该包括身份证或护照复印件（对自然人）或组织依法登记的登记证明复印件（对企业等组织）。权利人的具体联系信息，至少应该包括姓名或名称.通信地址.电话号码.传真和电子邮件。" + "\n" + "2.权利人委托他人代为行使权利的，被委托人除出具上述资料外，还应同时提供由权利人签字（盖章）确认的《授权委托书》。" + "\n" + "3.著作权和/或其他知识产权的权属证明；" + "\n" + "4.侵权情况证明，包括被侵犯了的知识产权的具体描述，侵犯了该知识产权的页面信息及第三方页面的具体网址清单等。" + "\n" + "5.权利通知提交者保证如果权利通知的陈述失实，将承担由此造成的全部法律责任（包括但不限于赔偿各项必要费用及律师费）" + "\n" + "兜有音乐官方在收到并审核上述通知及材料后，对符合要求的通知，将根据中国法律法规和政府规范性文件要求，依法采取包括移除在内的相应的侵权防范措施，保护权利人的合法权利。" + "\n\n\n" + "客服QQ：10000000" + "\n" + "官方网站：m.music.example";
    }
}
