/*
 * Holds language-code tables: one shared array of codes, and a lookup that maps a single code to a
 * five-code starting list, with a fixed list for any code it does not list.
 */
package cn.syteto.translatelib.utils;

public class LanguageDicts {
    /**
     * Built once at class load by splitting on commas; it is public and not final, so any caller
     * can replace or edit this shared array.
     */
    public static String[] allGoogleLangs = "th,ar,am,az,ga,et,eu,be,bg,is,pl,bs,fa,af,da,de,ru,fr,tl,fi,fy,km,ka,gu,kk,ht,ko,ha,nl,ky,gl,ca,cs,kn,co,hr,ku,la,lv,lo,lt,lb,ro,mg,mt,mr,ml,ms,mk,mi,mn,bn,my,xh,zu,ne,no,pa,pt,ps,ny,ja,sv,sm,sr,st,si,eo,sk,sl,sw,gd,ceb,so,tg,te,ta,tr,cy,ur,uk,uz,es,iw,el,sd,hu,sn,hy,ig,it,yi,hi,su,id,jw,en,yo,vi,zh".split(",");

    /**
     * Each call splits a new array, so changes to one result do not affect later calls; a null key
     * makes the string switch throw NullPointerException.
     */
    String[] defaultFav(String key) {
        String[] defaultFav;
        switch (key) {
            case "th":
                defaultFav = "en,th,zh,ja,ko".split(",");
                break;
            case "vi":
                defaultFav = "en,vi,zh,ja,fr".split(",");
                break;
            case "ru":
                defaultFav = "en,ru,fr,de,zh".split(",");
                break;
            case "ro":
                defaultFav = "en,ro,fr,hu,ru".split(",");
                break;
            case "ko":
                defaultFav = "en,ko,zh,ja,ru".split(",");
                break;
            case "ja":
                defaultFav = "en,ja,zh,ko,ru".split(",");
                break;
            case "en":
                defaultFav = "es,en,ja,zh,fr".split(",");
                break;
            case "de":
                defaultFav = "en,de,fr,es,ru".split(",");
                break;
            case "ar":
                defaultFav = "en,fr,es,de,ar".split(",");
                break;
            case "zh":
                defaultFav = "en,zh,ja,ko,fr".split(",");
                break;
            // Any code not matched above, such as "fr", gets this list.
            default:
                defaultFav = "en,es,zh,ja,fr".split(",");
        }
        return defaultFav;
    }
}
