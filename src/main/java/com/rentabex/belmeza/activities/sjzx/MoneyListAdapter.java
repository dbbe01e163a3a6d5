/*
 * Turns a list of MoneyBean records into list rows, one per record, each showing the creation
 * time, weekday, clock time, signed amount, description and an icon. Rows are recycled by caching
 * their child views in a ViewHolder stored as the row's tag. The icon is chosen from the account
 * kind passed to the constructor together with each record's type and state codes. The list is
 * held by reference, so setmData or outside changes only show after notifyDataSetChanged.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.MoneyBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 资金列表
 */
public class MoneyListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private Context ctx;
  private List<MoneyBean> mData;
  /**
   * Account kind compared in getView against "geren", "ye" and "yye"; any other value keeps the
   * default icon, and null throws there because equals is called on it.
   */
  private String zhanghao;

  public MoneyListAdapter(Context context, List<MoneyBean> listmyout, String zhanghao) {
    ctx = context;
    inflater = LayoutInflater.from(context);
    // Kept by reference, not copied, so the caller's later edits to the list are what getCount and
    // getView read.
    mData = listmyout;
    this.zhanghao = zhanghao;
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // A row is inflated and its views looked up only when there is no recycled view to reuse.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.sjzx_money_item, null);
      holder.timelabel = (TextView) convertView.findViewById(R.id.timelabel);// 时间
      holder.week = (TextView) convertView.findViewById(R.id.week);
      holder.time = (TextView) convertView.findViewById(R.id.time);// 时间
      holder.logo = (ImageView) convertView.findViewById(R.id.logo);// logo
      holder.money = (TextView) convertView.findViewById(R.id.money);// 金钱
      holder.content = (TextView) convertView.findViewById(R.id.content);// 内容

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.timelabel.setText(mData.get(position).getCreatetime());

    // A parse failure is only logged, so a recycled row keeps the weekday text it showed for its
    // earlier record.
    try {
      holder.week.setText(dayForWeek(mData.get(position).getCreatetime()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Characters 11 to 15 are the hour and minute that follow the ten-character date and a space;
    // a createtime shorter than 16 characters throws here uncaught.
    holder.time.setText(mData.get(position).getCreatetime().substring(11, 16));

    // Type "1" prints a minus sign, "3" the frozen label, any other value a plus sign; for example
    // type "2" with money "5.00" shows "+5.00".
    String type = mData.get(position).getType();
    String sty = "+";
    if (type.equals("1")) {
      sty = "-";
    }
    if (type.equals("3")) {
      sty = "冻结";
    }
    holder.money.setText(sty + mData.get(position).getMoney());
    holder.content.setText(mData.get(position).getContent());

    String state = mData.get(position).getState();
    // Default icon, replaced only by the branches below that assign backimg.
    int backimg = R.drawable.icon_mingxi_hb;

    // For "geren", only expense state 1 and income states 4 to 6 switch to the withdrawal icon.
    if (zhanghao.equals("geren")) {
      if (type.equals("1")) {
        // 支出
        if (state.equals("1")) {
          // 提现
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("2")) {
          // 消费
        }
      } else {
        // 收入
        if (state.equals("1")) {
          // 任务
        } else if (state.equals("2")) {
          // 退款
        } else if (state.equals("3")) {
          // 入驻
        } else if (state.equals("4")) {
          // 退佣
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("5")) {
          // 撤回冻结
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("6")) {
          // 退款
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("7")) {
          // 流量币充值
        }
      }
    } else if (zhanghao.equals("ye")) {
      // For "ye", expense state 5 and income states 1 to 4, 6 and 7 use the withdrawal icon, and
      // income state 5 uses the recharge icon.
      if (type.equals("1")) {
        // 支出
        if (state.equals("1")) {
          // 提现
        } else if (state.equals("2")) {
          // 竞价
        } else if (state.equals("3")) {
          // 任务监控
        } else if (state.equals("4")) {
          // 入住费用
        } else if (state.equals("5")) {
          // 短信费用
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("6")) {
          // 退款给蜂窝
        }
      } else {
        // 收入
        if (state.equals("1")) {
          // 任务
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("2")) {
          // 竞价退款
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("3")) {
          // 退任务监控费
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("4")) {
          // 撤回保证金
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("5")) {
          // 充值
          backimg = R.drawable.icon_mingxi_cz;
        } else if (state.equals("6")) {
          // 退款
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("7")) {
          // 退佣
          backimg = R.drawable.icon_mingxi_tx;
        }

      }
    } else if (zhanghao.equals("yye")) {
      // For "yye", only type 1 state 1, type 2 state 1 and type 2 state 2 change the icon; type 3
      // keeps the default.
      if (type.equals("1")) {
        // 支出
        if (state.equals("1")) {
          // 提现
          backimg = R.drawable.icon_mingxi_tx;
        }
      } else if (type.equals("2")) {
        // 收入
        if (state.equals("1")) {
          // 提现扣款
          backimg = R.drawable.icon_mingxi_tx;
        } else if (state.equals("2")) {
          // 消费收入
          backimg = R.drawable.icon_mingxi_yye;
        }
      } else if (type.equals("3")) {
        // 冻结
        if (state.equals("1")) {
          // 提现冻结
        } else if (state.equals("2")) {
          // 提现解冻后现结
        }
      }
    }
    // Set on every call because a recycled row still carries the icon of the record it showed
    // before.
    holder.logo.setBackgroundResource(backimg);
    return convertView;
  }

  /**
   * Throws ParseException when the text does not match the pattern, which getView catches and
   * logs.
   */
  public static String dayForWeek(String pTime) throws Exception {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Calendar c = Calendar.getInstance();
    c.setTime(format.parse(pTime));
    int dayForWeek = 0;
    // Calendar numbers Sunday as 1 through Saturday as 7; this remaps to Monday 1 through Sunday
    // 7, so Wednesday (4) becomes 3 and gives 周三.
    if (c.get(Calendar.DAY_OF_WEEK) == 1) {
      dayForWeek = 7;
    } else {
      dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
    }
    String week = "周一";
    switch (dayForWeek) {
      case 1:
        week = "周一";
        break;
      case 2:
        week = "周二";
        break;
      case 3:
        week = "周三";
        break;
      case 4:
        week = "周四";
        break;
      case 5:
        week = "周五";
        break;
      case 6:
        week = "周六";
        break;
      case 7:
        week = "周日";
        break;
      default:
        week = "周一";
        break;
    }
    return week;
  }

  public List<MoneyBean> getmData() {
    return mData;
  }

  public void setmData(List<MoneyBean> mData) {
    // Replaces the reference only; call notifyDataSetChanged afterwards so the list redraws.
    this.mData = mData;
  }


  /**
   * Holds the six child views found once per inflated row, so recycled rows skip findViewById.
   */
  private static class ViewHolder {
    public ImageView logo;// 类型
    public TextView time;// 日期
    public TextView money;// 金额
    public TextView content;// 内容
    public TextView timelabel;
    public TextView week;

  }

}
